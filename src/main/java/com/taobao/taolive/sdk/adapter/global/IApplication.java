/*
 * Host-application contract the SDK queries for its identifiers, the Application instance and a
 * constant app name. It also adds and removes listeners that receive the app's foreground and
 * background changes.
 */
package com.taobao.taolive.sdk.adapter.global;

import android.app.Application;
import android.content.Context;

import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;

public interface IApplication {
    /**
     * 返回ttid
     */
    String getTTID();

    /**
     * 返回appKey
     */
    String getAppKey();

    /**
     * 返回Application
     */
    Application getApplication();


    /**
     * 添加app进入前后台回调
     */
    void registerAppBackgroundListener(IAppBackgroundStrategy.IAppBackgroundListener listener);

    /**
     * 移除app进入前后台回调
     */
    void unregisterAppBackgroundListener(IAppBackgroundStrategy.IAppBackgroundListener listener);


    /**
     * 返回常量appName
     */
    String getAppName(Context context);

}
