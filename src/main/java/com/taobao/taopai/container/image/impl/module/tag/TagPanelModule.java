/*
 * Builds a new TagPanelFragment on each createFragment call and keeps one TagModuleGroup
 * reference. getModuleGroup returns null until setModuleGroup runs, and a later call replaces the
 * earlier group.
 */
package com.taobao.taopai.container.image.impl.module.tag;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class TagPanelModule extends CustomModule {

    private TagModuleGroup mModuleGroup;

    @Override
    protected CustomFragment createFragment() {
        return new TagPanelFragment();
    }

    public void setModuleGroup(TagModuleGroup moduleGroup) {
        mModuleGroup = moduleGroup;
    }

    public TagModuleGroup getModuleGroup() {
        return mModuleGroup;
    }
}
