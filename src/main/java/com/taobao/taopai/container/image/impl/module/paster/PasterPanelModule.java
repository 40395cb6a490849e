/*
 * Builds a new PasterPanelFragment on each createFragment call and holds one PasterModuleGroup
 * reference. setModuleGroup stores that reference and getModuleGroup returns it; it is null until
 * set.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class PasterPanelModule extends CustomModule {

    private PasterModuleGroup mModuleGroup;

    @Override
    protected CustomFragment createFragment() {
        return new PasterPanelFragment();
    }

    public void setModuleGroup(PasterModuleGroup moduleGroup) {
        mModuleGroup = moduleGroup;
    }

    public PasterModuleGroup getModuleGroup() {
        return mModuleGroup;
    }
}
