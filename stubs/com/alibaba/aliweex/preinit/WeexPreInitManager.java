// Stand-in for the weex pre-init manager (com.alibaba.aliweex.preinit.WeexPreInitManager). With no
// weex engine nothing can be pre-warmed: preInit makes no instance and getPreInitInstance finds
// none, so callers create a fresh instance.
package com.alibaba.aliweex.preinit;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class WeexPreInitManager {
    private static final WeexPreInitManager INSTANCE = new WeexPreInitManager();

    public static WeexPreInitManager getInstance() {
        return INSTANCE;
    }

    public void preInit(boolean force, String url, Map<String, Object> options, String essentialBundles) {
    }

    public WXSDKInstance getPreInitInstance(String url, Context context) {
        return null;
    }
}
