/*
 * Public facade of the privacy library. A static init step sets up PrivacyCore once, with an
 * OrangeConfig-backed config listener and a UT tracker, and then calls PluginRegistry.register. A
 * lazily created singleton forwards authorization requests and status queries to PrivacyCore and
 * keeps no state of its own.
 */
package com.alibaba.wireless.aliprivacyext;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.aliprivacy.AuthCallback;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;
import com.alibaba.wireless.aliprivacy.PrivacyCore;
import com.alibaba.wireless.aliprivacy.internal.settings.IntentCallback;
import com.alibaba.wireless.aliprivacyext.adapter.OrangeConfigListener;
import com.alibaba.wireless.aliprivacyext.adapter.UtTracker;
import com.alibaba.wireless.aliprivacyext.plugins.PluginRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

public class AliPrivacy {
    /**
     * Set only after PrivacyCore.init returns, so an init that throws leaves it false and a later
     * call tries again.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Context context) {
        initOnce(context);
        // Sits outside the once-only guard, so every init call reaches PluginRegistry.register
        // again.
        PluginRegistry.register();
    }

    /**
     * synchronized makes concurrent first callers wait, so PrivacyCore.init does not run twice
     * after a success.
     */
    synchronized public static void initOnce(Context context) {
        if (initialized.get()) {
            return;
        }
        PrivacyCore.init(context, new OrangeConfigListener(), new UtTracker());
        initialized.set(true);
    }

    /**
     * 单例实现
     */
    public static AliPrivacy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AliPrivacy() {
    }

    /**
     * 申请权限
     *
     * @param context  上下文
     * @param type     权限类型
     * @param callback 回调
     */
    public void requestAuth(Context context, AuthType type, IntentCallback callback) {
        PrivacyCore.requestAuth(context, type, callback);
    }

    /**
     * 获取权限状态
     *
     * @param type 权限类型
     * @return 权限状态
     */
    public AuthStatus getAuthStatus(Activity activity, AuthType type) {
        return PrivacyCore.getAuthStatus(activity, type);
    }


    /**
     * 申请权限
     *
     * @param context  上下文
     * @param type     权限类型
     * @param callback 回调
     */
    public void requestAuthWithCallback(Context context, AuthType type, AuthCallback callback) {
        PrivacyCore.requestAuth(context, type, callback);
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class loads on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        public static final AliPrivacy INSTANCE = new AliPrivacy();
    }
}
