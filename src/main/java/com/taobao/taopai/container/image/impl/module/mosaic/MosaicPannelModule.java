/*
 * Builds a new MosaicPannelFragment on each createFragment call and holds one MosaicModuleGroup
 * reference. setModuleGroup stores that reference and getModuleGroup returns it; it is null until
 * set.
 */
package com.taobao.taopai.container.image.impl.module.mosaic;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class MosaicPannelModule extends CustomModule {

    private MosaicModuleGroup mModuleGroup;

    @Override
    protected CustomFragment createFragment() {
        return new MosaicPannelFragment();
    }

    public void setModuleGroup(MosaicModuleGroup moduleGroup) {
        mModuleGroup = moduleGroup;
    }

    public MosaicModuleGroup getModuleGroup() {
        return mModuleGroup;
    }
}
