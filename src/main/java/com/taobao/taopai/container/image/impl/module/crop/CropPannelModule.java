/*
 * Every createFragment call builds a new CropPannelFragment; the module itself keeps no state.
 */
package com.taobao.taopai.container.image.impl.module.crop;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class CropPannelModule extends CustomModule {

    @Override
    protected CustomFragment createFragment() {
        return new CropPannelFragment();
    }
}
