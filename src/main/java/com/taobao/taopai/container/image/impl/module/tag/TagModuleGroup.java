/*
 * Builds the tag overlay and tag panel modules by name and passes tag additions or edits to
 * whichever overlay has registered itself, so callers reach the overlay only through this group.
 */
package com.taobao.taopai.container.image.impl.module.tag;

import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public class TagModuleGroup extends CustomModuleGroup {

    private IOverlayInterface mOverlayInterface;

    private TagOverlayModule mTagOverlayModule;

    private TagPanelModule mTagPanelModule;

    @Override
    protected CustomModule onCreateModule(String moduleName) {
        // Every Tag-overlay request makes a new module and replaces the stored one, while the
        // panel module is created once and then reused; unknown names yield null.
        if ("Tag-overlay".equals(moduleName)) {
            mTagOverlayModule = new TagOverlayModule();
            mTagOverlayModule.setModuleGroup(this);
            return mTagOverlayModule;
        } else if ("Tag-panel".equals(moduleName)) {
            if (null == mTagPanelModule) {
                mTagPanelModule = new TagPanelModule();
                mTagPanelModule.setModuleGroup(this);
            }
            return mTagPanelModule;
        }
        return null;
    }

    public void addorUpdateTag(String pagyePath, Tag tag) {
        if (null != mOverlayInterface) {
            mOverlayInterface.addorUpdateTag(pagyePath, tag);
        }
    }

    public void registerOverlayInterface(IOverlayInterface overlayInterface) {
        mOverlayInterface = overlayInterface;
    }

    public interface IOverlayInterface {
        void addorUpdateTag(String path, Tag tag);
    }

}
