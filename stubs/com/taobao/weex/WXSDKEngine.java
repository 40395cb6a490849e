// Stand-in for the weex engine's set-up entry (com.taobao.weex.WXSDKEngine): there is no renderer
// here, so a component registration is accepted and nothing renders it.
package com.taobao.weex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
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

    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();

    /** Records the module class under its name (a later registration of the name replaces it). */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        MODULES.put(moduleName, moduleClass);
        return true;
    }

    /** The module class registered under the name, or null. */
    public static Class<? extends WXModule> getModuleClass(String moduleName) {
        return moduleName == null ? null : MODULES.get(moduleName);
    }

    /** A JS service needs the script engine, which is absent: it is not registered. */
    public static boolean registerService(String name, String script, Map<String, ?> options) {
        return false;
    }

    public static boolean unRegisterService(String name) {
        return false;
    }
}
