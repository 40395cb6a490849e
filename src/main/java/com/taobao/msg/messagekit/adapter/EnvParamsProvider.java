package com.taobao.msg.messagekit.adapter;

import android.app.Application;

/**
 * The host app's environment as the message kit reads it (through Env).
 */
public interface EnvParamsProvider {
    boolean isDebug();

    long getBizCode();

    String getTTID();

    String getAppKey();

    Application getApplication();

    boolean isAppBackGround();
}
