/*
 * Weex module whose JS methods let a Weex page push results to native code. Each method passes its
 * data, tagged with one of the KEY_ type codes, to every listener in a static list shared by all
 * module instances. Listeners add and remove themselves through the static methods, and LOCK keeps
 * registration and dispatch from interleaving.
 */
package com.taobao.umipublish.biz.weex;

import android.app.Activity;
import android.content.Intent;

import com.taobao.umipublish.biz.TopicCache;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnionWeexModule extends WXModule {
    /**
     * Type codes for onWeexCall: close carries null data, select items a list of maps, privacy a
     * map, and topics the JSON string.
     */
    public static final int KEY_CLOSE_FLOAT = 10000;
    public static final int KEY_SELECT_ITEMS = 10001;
    public static final int KEY_UPDATE_PRIVACY = 10002;
    public static final int KEY_SELECT_TOPICS = 10003;

    public interface OnWeexCallback {
        void onWeexCall(int type, Object data);
    }

    /**
     * Listeners run while LOCK is held, so one that adds or removes a callback inside onWeexCall
     * changes the list during iteration and throws ConcurrentModificationException.
     */
    private static final byte[] LOCK = new byte[0];
    private static List<OnWeexCallback> sWeexCallback = new ArrayList<>();

    public static void addWeexCallback(OnWeexCallback weexCallback) {
        synchronized (LOCK) {
            sWeexCallback.add(weexCallback);
        }
    }

    public static void removeWeexCallback(OnWeexCallback weexCallback) {
        synchronized (LOCK) {
            sWeexCallback.remove(weexCallback);
        }
    }


    /**
     * 通知所有已注册的回调关闭浮层
     */
    @JSMethod(uiThread = true)
    public void closeFloat() {
        synchronized (LOCK) {
            for (OnWeexCallback weexCallback : sWeexCallback) {
                weexCallback.onWeexCall(KEY_CLOSE_FLOAT, null);
            }
        }
    }

    /**
     * With uiThread false, listeners are called off the UI thread and must switch threads for view
     * work.
     */
    @JSMethod(uiThread = false)
    public void setSelectedItems(ArrayList<Map<String, String>> items) {
        synchronized (LOCK) {
            for (OnWeexCallback weexCallback : sWeexCallback) {
                weexCallback.onWeexCall(KEY_SELECT_ITEMS, items);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void setPrivacyLevel(Map<String, String> map) {
        synchronized (LOCK) {
            for (OnWeexCallback weexCallback : sWeexCallback) {
                weexCallback.onWeexCall(KEY_UPDATE_PRIVACY, map);
            }
        }
    }

    @JSMethod
    public void setOnionPublishTopics(String json) {
        TopicCache.setSelectedTopics(json);
        Activity activity = (Activity) mWXSDKInstance.getContext();
        Intent intent = new Intent();
        intent.putExtra("selected_topic", json);
        if (activity != null) {
            activity.setResult(7, intent);
        }

        synchronized (LOCK) {
            for (OnWeexCallback weexCallback : sWeexCallback) {
                weexCallback.onWeexCall(KEY_SELECT_TOPICS, json);
            }
        }
    }
}
