/*
 * Sets up hand-gesture recognition for a live push session and tears it down again. initGesture
 * registers a plugin GestureCompat under the key "gesture" only when none is registered yet. It
 * then builds a GestureManager, which handles messages and detection, and reports an init tracking
 * event. onDestroy hands teardown to that manager and drops it.
 */
package com.taobao.pelrerix_opensdk.extend.gesture;

import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.util.HashMap;
import java.util.Map;

public class GestureCompat {
    /**
     * Set by initGesture and cleared by onDestroy, so a second onDestroy call does nothing.
     */
    private GestureManager mGestureManager;

    public GestureCompat() {

    }

    public void initGesture(LivePushInstance mLivePushInstance, Context context) {
        if (mLivePushInstance.findLiveMediaPlugin("gesture") == null) {
            com.taobao.pelrerix_plugin.compat.GestureCompat gestureCompat = new com.taobao.pelrerix_plugin.compat.GestureCompat();
            gestureCompat.init(context, null, null);
            mLivePushInstance.registerLiveMediaPlugin("gesture", gestureCompat);
        }

        mGestureManager = new GestureManager(context, mLivePushInstance);

        Map<String, String> params = new HashMap<>(
        );
        String accountId = Login.getUserId();
        params.put("account_id", accountId);
        // The same login user ID goes under both account_id and user_id.
        String userId = Login.getUserId();
        params.put("user_id", userId);
        UTTracker.sendCustomEvent("Page_PelreRix", 2101, "mlHandRecognitionInit", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    public void onDestroy() {
        if (mGestureManager != null) {
            mGestureManager.onDestory();
            mGestureManager = null;
        }
    }
}
