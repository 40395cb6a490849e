package com.taobao.taopai.custom.imp.defaultCustom.customizer.imageedit.module.hub;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * The image editor's "customizer_hub" module: supplies the hub fragment (toolbar and toolset).
 */
public class HubModule extends CustomModule {

    @Override
    protected CustomFragment createFragment() {
        return new HubFragment();
    }
}
