/*
 * Maps the bridge name "WVVideoThemeTemplate" to LiveVideoWvPlugin; any other name yields null,
 * and onBind returns null so the service cannot be bound.
 */
package com.taobao.umipublish.extension.windvane;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;

public class LiveVideoWvService extends Service implements IJsBridgeService{

    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String name) {
        if("WVVideoThemeTemplate".equals(name)){
            return LiveVideoWvPlugin.class;
        }
        return null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
