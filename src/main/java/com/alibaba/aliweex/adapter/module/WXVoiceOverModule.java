/*
 * Gives Weex scripts screen-reader features: a synchronous check that accessibility and touch
 * exploration are both on, a focus event sent to an element's view, and delayed speech through the
 * container view. The read method validates its map, checks the screen-reader state, parses an
 * optional delay and posts the announcement to the main thread. Only its validation failures call
 * back, with success set to false and an errorDesc.
 */
package com.alibaba.aliweex.adapter.module;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.config.GlobalConfig;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.alibaba.android.bindingx.plugin.weex.g;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Voice Over Module for supporting accessibility
 */

public class WXVoiceOverModule extends WXModule {

    private final String TAG = "WXVoiceOverModule";
    /**
     * This is the fallback when delay is missing or not a number, and read turns it into 500
     * milliseconds.
     */
    private final float DEFAULT_DELAY_IN_SECONDS = 0.5f;

    /**
     * Check the voice over status
     *
     * @return Voice over status, on or off
     */
    @JSMethod(uiThread = false)
    public boolean isVoiceOverOn() {
        // Because the method runs off the UI thread, the boolean goes straight back to the script,
        // and the global application context is checked rather than the instance's.
        return isTalkBackOpen(GlobalConfig.context);
    }

    /**
     * Request focus on element specified by reference
     *
     * @param ref, Reference of element
     */
    @JSMethod
    public void focusToElement(String ref) {
        WXComponent component = g.b(mWXSDKInstance.getInstanceId(), ref);
        // If no component matches the reference, nothing is sent and no error is reported.
        if (component != null) {
            component.getRealView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Read the given content using voice over
     *
     * @param param, Contains the value delayed by some time (in seconds)
     * @param callback, if there's some error, we'll tell that with this callback function
     */
    @JSMethod
    public void read(Map<String, String> param, final JSCallback callback) {

        final View containerView = mWXSDKInstance.getContainerView();

        // A null param only logs, and a missing container view skips all work silently, so neither
        // path invokes the callback.
        if (param == null) {
            Log.e(TAG, "first param must be json type");
            return;
        }

        if (containerView != null) {
            final String value = param.get("value");
            if (TextUtils.isEmpty(value)) {
                Log.e(TAG, "you didn't specify any value to read");
                processError("you didn't specify any value to read", callback);
                return;
            }

            // Announcements need both accessibility and touch exploration enabled; otherwise the
            // script is told through the callback.
            if (!isTalkBackOpen(GlobalConfig.context)) {
                Log.e(TAG, "please check the voice status");
                processError("please check the voice status", callback);
                return;
            }


            // default delay time is 0.5 second
            float delay = getDelayInSeconds(param);
            // The handler on the main looper runs the announcement on the UI thread, whatever
            // thread read was called on.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable postTask = new Runnable() {
                @Override
                public void run() {
                    // announceForAccessibility exists only from API 16, so on older devices the
                    // task runs but says nothing and no error is returned.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        containerView.announceForAccessibility(value);
                }
            };
            // For example, 1.5 is equal to 1500 millisecond
            mainHandler.postDelayed(postTask, (long)(delay * 1000));
        }
    }

    private boolean isTalkBackOpen(Context context) {
        if (context == null) {
            return false;
        }

        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both flags must be true, so accessibility enabled without touch exploration counts as
        // off.
        boolean enableAccessibility = manager.isEnabled();
        boolean touchExplorationEnabled = manager.isTouchExplorationEnabled();

        return enableAccessibility && touchExplorationEnabled;
    }

    private void processError(String desc, JSCallback callback) {
        if (callback != null) {
            Map<String, String> result = new HashMap<>(1);
            result.put("success", "false");
            result.put("errorDesc", desc);
            callback.invoke(result);
        }
    }

    /**
     * Parses the delay entry as seconds: "2" yields 2.0, while "abc" throws NumberFormatException,
     * which is logged before falling back to 0.5.
     */
    private float getDelayInSeconds(Map<String, String> param) {
        String delay = param.get("delay");
        if (delay != null) {
            try {
                return Float.parseFloat(delay);
            }
            catch (NumberFormatException nfe) {
                Log.e(TAG, nfe.getMessage());
            }
        }
        return DEFAULT_DELAY_IN_SECONDS;
    }
}
