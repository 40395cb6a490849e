// Stand-in for the crash-report SDK's com.alibaba.motu.crashreporter.CrashReportProxy: the engine
// behind the reporter (one implementation a crash library), with the calls the reporter hands on.
package com.alibaba.motu.crashreporter;

import android.content.Context;

import com.ut.mini.crashhandler.UTCrashHandlerWapper;

import java.util.List;

public interface CrashReportProxy {
    void initialize(Context app, String appid, String appsecret, String appVersion, String channel, Configuration configuration);

    void setCrashCaughtListener(UTCrashHandlerWapper callback);

    void setCrashCaughtListener(IUTCrashCaughtListener listener);

    void registerLifeCallbacks(Context context);

    List<?> getAllUncaughtExceptionLinster();

    void enable();

    void setProperty(Propertys.Property property);

    void refreshAppVersion(String appVersion);

    void addNativeHeaderInfo(String key, String value);

    void changeHost(String host);

    String ProcessName();

    void closeNativeSignalTerm();
}
