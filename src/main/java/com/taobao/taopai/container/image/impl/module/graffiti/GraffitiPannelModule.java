/*
 * Builds a new GraffitiPannelFragment on each createFragment call and holds one
 * GraffitiModuleGroup reference. setModuleGroup stores that reference and getModuleGroup returns
 * it; it is null until set.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class GraffitiPannelModule extends CustomModule {

    private GraffitiModuleGroup mModuleGroup;

    @Override
    protected CustomFragment createFragment() {
        return new GraffitiPannelFragment();
    }

    public void setModuleGroup(GraffitiModuleGroup moduleGroup) {
        mModuleGroup = moduleGroup;
    }

    public GraffitiModuleGroup getModuleGroup() {
        return mModuleGroup;
    }
}
