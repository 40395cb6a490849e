// Stand-in for the weex engine's set-up entry (com.taobao.weex.WXSDKEngine): there is no renderer
// here, so a component registration is accepted and nothing renders it.
package com.taobao.weex;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXComponent;

public class WXSDKEngine {
    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type and class are required");
        }
        return true;
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
    }
}
