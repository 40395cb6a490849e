// Stand-in for the crash SDK's com.taobao.android.tcrash.tbrest.TBRestProxy: hands the app version
// to the report sender. No report sender stands behind it; the call is accepted and nothing is sent.
package com.taobao.android.tcrash.tbrest;

public class TBRestProxy {
    public static void refreshAppVersion(String appVersion) {
    }
}
