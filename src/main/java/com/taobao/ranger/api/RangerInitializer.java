/*
 * Connects to a Ranger service inside the app's own package and keeps its IRanger binder in a
 * static field, which getABTestUrl then uses to rewrite URLs. Until a connection succeeds, URLs
 * pass through unchanged.
 */
package com.taobao.ranger.api;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.Globals;

import java.util.concurrent.CopyOnWriteArrayList;

public class RangerInitializer {
    private static boolean inited = false;
    private static IRanger ranger = null;
    public static final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    /**
     * 绑定Ranger服务，连接成功后保存IRanger实例
     */
    public static void startService() {
        try {
            final Application app = Globals.getApplication();
            Intent intent = new Intent();
            intent.setAction("com.taobao.ranger.action.RANGER");
            // Restricting the intent to this app's package keeps the bind from resolving to
            // another app's service.
            intent.setPackage(app.getPackageName());
            final ServiceConnection c = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Only a binder that is itself an IRanger object is kept; any other binder is
                    // logged and its connection is left bound.
                    if (service instanceof IRanger) {
                        IRanger ir = (IRanger) service;
                        ir.setCompat(new TaobaoCompat());
                        RangerInitializer.ranger = ir;
                        Log.i("RangerApi", "onServiceConnected success!");
                        // Unbinds right after storing the reference, so the static field keeps the
                        // object while the connection itself is released.
                        app.unbindService(this);
                    } else {
                        Log.e("RangerApi", "BindServiceFail:invalid service type:" + service);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.e("RangerApi", "BindServiceFail:onServiceDisconnected");
                }
            };
            app.bindService(intent, c, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getABTestUrl(String originUrl) {
        String url = originUrl;
        // Null or empty URLs, and calls made before a connection, return originUrl itself.
        if (ranger != null && !TextUtils.isEmpty(originUrl)) {
            url = ranger.getUrl(originUrl);
        }
        return url;
    }
}
