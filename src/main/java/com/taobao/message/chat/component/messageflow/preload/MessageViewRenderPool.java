package com.taobao.message.chat.component.messageflow.preload;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Views inflated ahead of their use: a layout is registered under a key and render type,
 * preRender inflates some of it, and acquire hands one out (null when none is left, so the caller
 * inflates its own).
 */
public class MessageViewRenderPool {

    private static final String TAG = "MessageViewRenderPool";

    private final Map<Pair<String, MessageViewRenderType>, Integer> mLayouts = new HashMap<>();
    private final Map<Pair<String, MessageViewRenderType>, LinkedList<View>> mViews = new HashMap<>();

    public synchronized void register(String key, MessageViewRenderType type, int layoutId) {
        mLayouts.put(Pair.create(key, type), layoutId);
    }

    /**
     * Inflates count views of the layout registered under key and type; nothing when none is.
     */
    public void preRender(String key, MessageViewRenderType type, int count) {
        Pair<String, MessageViewRenderType> id = Pair.create(key, type);
        Integer layoutId;
        synchronized (this) {
            layoutId = mLayouts.get(id);
        }
        if (layoutId == null || Env.getApplication() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(Env.getApplication());
        for (int i = 0; i < count; i++) {
            View view;
            try {
                view = inflater.inflate(layoutId, null, false);
            } catch (Exception e) {
                MessageLog.e(TAG, "preRender " + key + " failed: " + e);
                return;
            }
            synchronized (this) {
                LinkedList<View> views = mViews.get(id);
                if (views == null) {
                    views = new LinkedList<>();
                    mViews.put(id, views);
                }
                views.add(view);
            }
        }
    }

    public synchronized View acquire(String key, MessageViewRenderType type) {
        LinkedList<View> views = mViews.get(Pair.create(key, type));
        return views == null || views.isEmpty() ? null : views.removeFirst();
    }
}
