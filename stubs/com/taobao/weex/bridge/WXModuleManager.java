// Stand-in for the weex SDK's com.taobao.weex.bridge.WXModuleManager: answers from the module
// names that WXSDKEngine.registerModule recorded.
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKEngine;

public class WXModuleManager {

    /** Whether a module class is registered under the name. */
    public static boolean hasModule(String module) {
        return WXSDKEngine.getModuleClass(module) != null;
    }
}
