// Stand-in for the OSS (object storage) Android SDK's OSSLog: debug log lines.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public class OSSLog {
    public static void logDebug(String msg) {
        Log.d("OSS-Android-SDK", msg);
    }
}
