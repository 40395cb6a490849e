/*
 * Fallback user tracking that records nothing. It only writes enter, leave and click events to the
 * debug log, and only when MessageLog reports debug mode.
 */
package com.taobao.message.kit.provider;

import android.app.Activity;

import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

public class DefaultUserTrackProvider implements UserTrackProvider {
    private static final String TAG = "DefaultUserTrack";
    @Override
    public void enterPage(Activity activity, String pageName) {
        // The debug check means the log string is never built when debug mode is off.
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "enterPage:" + pageName);
        }
    }

    @Override
    public void leavePage(Activity activity) {
        if (MessageLog.isDebug()) {
            // Unlike the other methods, this one dereferences activity, so a null activity throws
            // only when debug logging is on.
            MessageLog.d(TAG, "leavePage:" + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void ctrlClick(String pageName,String controlName) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "ctrlClick:" + pageName + ", " + controlName);
        }
    }

    @Override
    public void ctrlClick(String pageName, String controlName, Map<String, String> map) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "ctrlClick:" + pageName + ", " + controlName + ", " + map);
        }
    }
}
