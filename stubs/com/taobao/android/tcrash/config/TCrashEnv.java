// Stand-in for the crash SDK's com.taobao.android.tcrash.config.TCrashEnv: the application and the
// values (process name, app id, version ...) the crash catcher is set up with.
package com.taobao.android.tcrash.config;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TCrashEnv {
    private final Application mApplication;
    private final Map<String, Object> mValues = new HashMap<>();

    public TCrashEnv(Application application) {
        mApplication = application;
    }

    public void add(String key, Object value) {
        mValues.put(key, value);
    }

    public Context context() {
        return mApplication;
    }

    /** The process name added under "PROCESS_NAME". */
    public String processName() {
        Object name = mValues.get("PROCESS_NAME");
        return name == null ? null : String.valueOf(name);
    }
}
