// Stand-in for the weex engine's link component (com.taobao.weex.ui.component.WXA): a container whose
// host view is a WXFrameLayout; there is no renderer here, so nothing creates the host view.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXFrameLayout;

public class WXA extends WXVContainer<WXFrameLayout> {
    public WXA(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    protected void onHostViewInitialized(WXFrameLayout host) {
    }
}
