// Stand-in for the crash SDK's com.taobao.android.tcrash.TBEnvAdapter: sets up the report sender's
// environment. No report sender stands behind it; the call is accepted.
package com.taobao.android.tcrash;

import android.app.Application;

import java.util.Map;

public class TBEnvAdapter {
    public static void init(Application application, String appId, String appKey, String appVersion,
                            String channel, String userNick, Map<String, Object> env) {
    }
}
