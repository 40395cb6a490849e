/*
 * Service that tells WindVane which plugin class serves a bridge name: "ActionService" maps to
 * ActionServiceJsBridge, and any empty or other name maps to null. onBind returns null, so it
 * offers no binding.
 */
package com.taobao.tao.flexbox.layoutmanager.actionservice.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

/**
 * jsBridge service
 * Jsbridge调用的ActionService插件List
 */
public class ActionServiceJsBridgeService extends Service implements IJsBridgeService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.equals("ActionService")) {
            return ActionServiceJsBridge.class;
        } else {
            return null;
        }
    }
}
