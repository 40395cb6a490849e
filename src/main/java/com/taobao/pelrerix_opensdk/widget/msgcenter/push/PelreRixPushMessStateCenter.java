/*
 * Holds the 'has new push message' flag for the process: setPushMessState notifies each registered
 * listener, then stores the inverse as a read flag in preferences.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.push;

import android.content.Context;

import com.taobao.pelrerix_common.utils.PreferenceUtils;

import java.util.ArrayList;

public class PelreRixPushMessStateCenter {
    private ArrayList<PelreRixPushMessStateListener> messStateListeners;
    private static PelreRixPushMessStateCenter mInstance;
    private static Context mContext;

    /**
     * Creates the instance on first call and keeps only that call's context; contexts from later
     * calls are ignored.
     */
    public static PelreRixPushMessStateCenter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PelreRixPushMessStateCenter();
            mContext = context;
        }
        return mInstance;
    }

    public PelreRixPushMessStateCenter() {
        messStateListeners = new ArrayList<>();
    }

    private void informListeners(boolean state) {
        if (messStateListeners != null && messStateListeners.size() > 0) {
            for (int i = 0; i < messStateListeners.size(); i++) {
                messStateListeners.get(i).onMessStateChange(state);
            }
        }
    }

    /**
     * Null is ignored; adding the same listener twice makes it notified twice.
     */
    public void addMessStateListener(PelreRixPushMessStateListener messStateListener) {
        if (messStateListener != null && messStateListeners != null) {
            messStateListeners.add(messStateListener);
        }
    }

    /**
     * Listeners are told first, then the stored read flag is written as the opposite string: state
     * true stores "false", state false stores "true".
     */
    public void setPushMessState(boolean state) {//state 为true标示有新消息
        informListeners(state);
        if (state == true) {
            PreferenceUtils.putString(mContext, "push_mess_is_read", "false");
        } else {
            PreferenceUtils.putString(mContext, "push_mess_is_read", "true");
        }
    }

    /**
     * Empties the listener list but keeps the singleton, which getInstance keeps returning.
     */
    public void destroy() {
        if (messStateListeners != null) {
            messStateListeners.clear();
        }
    }

    public void removeListener(PelreRixPushMessStateListener messStateListener) {
        if (messStateListener != null && messStateListeners != null) {
            messStateListeners.remove(messStateListener);
        }
    }
}
