/*
 * Keeps a message topic, a listener map and a context, and on destroy clears the listeners and
 * unsubscribes from the topic.
 */
package com.taobao.avplayer;

import android.text.TextUtils;

import com.taobao.avplayer.common.IDWUnsubscribeMSGListener;

import java.util.HashMap;
import java.util.Map;

class DWMSGController {
    private String mTopic;
    private Map<Integer, Object> mMessageListeners = new HashMap<>();
    private DWContext mDWContext;

    public void destroy() {
        this.mMessageListeners.clear();
        // Unsubscribes only when a topic is set and the context has a message adapter.
        if (!TextUtils.isEmpty(this.mTopic) && this.mDWContext.mMSGAdapter != null) {
            this.mDWContext.mMSGAdapter.unsubscribe(this.mTopic, new IDWUnsubscribeMSGListener() {
            });
        }
    }
}
