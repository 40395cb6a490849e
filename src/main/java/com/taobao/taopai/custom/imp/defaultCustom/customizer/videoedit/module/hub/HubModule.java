/*
 * Module that supplies a new HubFragment as its user interface each time createFragment is called.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class HubModule extends CustomModule {

    @Override
    protected CustomFragment createFragment() {
        return new HubFragment();
    }
}
