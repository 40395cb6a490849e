/*
 * Supplies the built-in image editing module groups. The constructor registers seven group names,
 * and createModuleGroup maps each of those names to a newly built group object. A caller such as
 * the module manager reads the name set to route each name to this factory, then asks for an
 * instance by that name.
 */
package com.taobao.taopai.container.image;

import com.taobao.taopai.container.edit.impl.modules.filter.FilterModuleGroup;
import com.taobao.taopai.container.edit.module.IModuleFactory;
import com.taobao.taopai.container.image.impl.module.crop.CropModuleGroup;
import com.taobao.taopai.container.image.impl.module.edit.EditModuleGroup;
import com.taobao.taopai.container.image.impl.module.graffiti.GraffitiModuleGroup;
import com.taobao.taopai.container.image.impl.module.mosaic.MosaicModuleGroup;
import com.taobao.taopai.container.image.impl.module.paster.PasterModuleGroup;
import com.taobao.taopai.container.image.impl.module.tag.TagModuleGroup;
import com.taobao.taopai.container.module.CustomModuleGroup;

import java.util.HashSet;
import java.util.Set;

public class BuildImageInModuleFactory implements IModuleFactory{

    /**
     * Returned as is by getSupportedModuleGroupNames, so every caller sees and shares this same
     * set object.
     */
    private final HashSet<String> mSupportedModuleGroupNames = new HashSet<String>();

    public BuildImageInModuleFactory() {
        mSupportedModuleGroupNames.add("Filter");
        mSupportedModuleGroupNames.add("Graffiti");

        mSupportedModuleGroupNames.add("Mosaic");
        mSupportedModuleGroupNames.add("Edit");
        mSupportedModuleGroupNames.add("Crop");
        mSupportedModuleGroupNames.add("Paster");
        mSupportedModuleGroupNames.add("Tag");
    }

    @Override
    public Set<String> getSupportedModuleGroupNames() {
        return mSupportedModuleGroupNames;
    }

    /**
     * Each call builds a new group and nothing is cached here, so the caller must keep the
     * instance if it wants a single group per name. The matching is case-sensitive, so "crop" does
     * not match "Crop".
     */
    @Override
    public CustomModuleGroup createModuleGroup(String groupName) {
        if ("Filter".equals(groupName)) {
            return new FilterModuleGroup();
        }

        if ("Graffiti".equals(groupName)) {
            return new GraffitiModuleGroup();
        }

        if ("Mosaic".equals(groupName)) {
            return new MosaicModuleGroup();
        }

        if ("Edit".equals(groupName)) {
            return new EditModuleGroup();
        }

        if ("Crop".equals(groupName)) {
            return new CropModuleGroup();
        }

        if ("Paster".equals(groupName)) {
            return new PasterModuleGroup();
        }

        if ("Tag".equals(groupName)) {
            return new TagModuleGroup();
        }
        // An unknown or null name falls through every check and gets null, which callers treat as
        // an unsupported group.
        return null;
    }

}
