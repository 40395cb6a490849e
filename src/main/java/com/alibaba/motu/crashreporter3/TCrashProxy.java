/*
 * Implements CrashReportProxy by handing the work to the tcrash library. The initialize method
 * must run first. It copies the configuration options into the tcrash Configuration singleton and
 * builds a TCrashEnv from the app identity. It then sets up TBEnvAdapter and creates a
 * TCrashAdapter, whose manager it keeps. The listener, enable, property and native-header methods
 * act on the stored manager or env, so they do nothing if initialize has not run. Several
 * interface methods have empty bodies.
 */
package com.alibaba.motu.crashreporter3;

import android.app.Application;
import android.content.Context;

import com.alibaba.motu.crashreporter.Configuration;
import com.alibaba.motu.crashreporter.CrashReportProxy;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.Options;
import com.alibaba.motu.crashreporter.Propertys;
import com.alibaba.motu.tbrest.utils.AppUtils;
import com.taobao.android.tcrash.JvmUncaughtCrashListener;
import com.taobao.android.tcrash.TBEnvAdapter;
import com.taobao.android.tcrash.TCrashAdapter;
import com.taobao.android.tcrash.UncaughtCrashManager;
import com.taobao.android.tcrash.UncaughtCrashType;
import com.taobao.android.tcrash.config.TCrashEnv;
import com.taobao.android.tcrash.core.Catcher;
import com.taobao.android.tcrash.tbrest.TBRestProxy;
import com.ut.mini.crashhandler.UTCrashHandlerWapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TCrashProxy implements CrashReportProxy {

    /**
     * Null until initialize runs, so the listener and header methods skip their work before then.
     */
    private UncaughtCrashManager mManager;
    private TCrashAdapter mAdapter;
    /**
     * Created in initialize, and setProperty adds entries to it.
     */
    private TCrashEnv mEnv;
    /**
     * Stays null until initialize runs, so ProcessName returns null before then.
     */
    private String mProcessName = null;

    @Override
    public void initialize(Context app, String appid, String appsecret, String appVersion, String channel, Configuration configuration) {
        // The configuration must be non-null. A null map skips the copy, and an entry with a null
        // key or null option is not copied.
        Map<String, Options.Option> configMap = configuration.data();
        if (configMap != null) {
            Iterator<Map.Entry<String, Options.Option>> iterator = configMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Options.Option> mapEntry = iterator.next();
                String key = mapEntry.getKey();
                Options.Option value = mapEntry.getValue();
                if (value != null && key != null) {
                    com.taobao.android.tcrash.config.Configuration.instance().add(key, value.value);
                }
            }
        }


        // Holds only PROCESS_NAME, and the same map goes to both TBEnvAdapter.init and
        // TCrashAdapter.create.
        Map<String, Object> envMap = new HashMap<String, Object>();

        mProcessName = AppUtils.getMyProcessNameByAppProcessInfo(app);

        envMap.put("PROCESS_NAME", mProcessName);

        // A context that is not an Application falls back to getApplicationContext, and the cast
        // requires that to be an Application.
        Application application;
        if (app instanceof Application) {
            application = (Application) app;
        } else {
            application = (Application) app.getApplicationContext();
        }
        mEnv = new TCrashEnv(application);
        // Wall-clock milliseconds taken at the moment of initialization.
        mEnv.add("STARTUP_TIME", System.currentTimeMillis());
        mEnv.add("APP_ID", appid);
        mEnv.add("APP_KEY", appsecret);
        mEnv.add("CHANNEL", channel);
        mEnv.add("PROCESS_NAME", mProcessName);
        mEnv.add("APP_VERSION", appVersion);

        TBEnvAdapter.init(application, appid, appsecret, appVersion, channel, "", envMap);

        mAdapter = TCrashAdapter.create(mEnv, envMap);
        // Uses the same env the adapter was created with, and runs before the manager is stored.
        mAdapter.sendLastCrashToEmas(mEnv);
        mManager = mAdapter.getManager();
        // Adds a "core sdk" entry to the general crash header.
        mManager.getUncaughtCrashHeader().addHeaderInfo("core sdk", "tcrash");

    }

    /**
     * Has an empty body, so the callback is ignored.
     */
    @Override
    public void setCrashCaughtListener(UTCrashHandlerWapper callback) {

    }

    @Override
    public void setCrashCaughtListener(final IUTCrashCaughtListener iutListener) {
        if (mManager != null) {
            // Wraps the listener so that each JVM crash returns the map it produces. A listener
            // passed before initialize is dropped.
            mManager.addJvmUncaughtCrashListener(new JvmUncaughtCrashListener() {
                @Override
                public Map<String, Object> onJvmUncaughtCrash(Thread thread, Throwable throwable) {
                    return iutListener.onCrashCaught(thread, throwable);
                }
            });
        }
    }

    @Override
    public void registerLifeCallbacks(Context context) {

    }

    @Override
    public List<?> getAllUncaughtExceptionLinster() {
        // Returns a new empty list on every call.
        return new ArrayList<Object>();
    }

    @Override
    public void enable() {
        // Runs only when the manager is a Catcher, so a null manager skips it.
        if (mManager instanceof Catcher) {
            ((Catcher) mManager).enable();
        }
    }

    @Override
    public void setProperty(Propertys.Property property) {
        // Properties set before initialize are lost.
        if (mEnv != null) {
            mEnv.add(property.name, property.value);
        }
    }

    @Override
    public void refreshAppVersion(String appVersion) {
        TBRestProxy.refreshAppVersion(appVersion);
    }

    @Override
    public void addNativeHeaderInfo(String k, String v) {
        if (mManager != null) {
            // This pair reaches only the native-crash header, not the general header used in
            // initialize.
            mManager.getUncaughtCrashHeaderByType(UncaughtCrashType.NATIVE_ONLY).addHeaderInfo(k, v);
        }
    }


    @Override
    public void changeHost(String host) {
        // Writes straight to the tcrash configuration, so it does not depend on initialize.
        com.taobao.android.tcrash.config.Configuration.instance().add("Configuration.adashxServerHost", host);
    }

    @Override
    public String ProcessName() {
        return mProcessName;
    }

    /**
     * Has an empty body and does nothing.
     */
    @Override
    public void closeNativeSignalTerm() {

    }
}
