package com.taobao.unit.center.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what a weex page sends to native (componentAPI.dinamicx.callNative) to every registered
 * card service; each one picks its own replies by the data's uniqueKey.
 */
public class WeexCallNativeCenter {
    private static final List<WeexListener> sListeners = new CopyOnWriteArrayList<>();

    public static void registerListener(WeexListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unRegisterListener(WeexListener listener) {
        sListeners.remove(listener);
    }

    public static void weexCallNative(JSONObject data) {
        for (WeexListener listener : sListeners) {
            listener.onEvent(data);
        }
    }
}
