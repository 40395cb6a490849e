/*
 * Shares a single instance that passes push message state to registered listeners and records it
 * in shared preferences. setPushMessState first calls every listener in the order they were added,
 * then writes "push_mess_is_read" as the string "false" when a new message arrived or "true"
 * otherwise. The Context kept from the first getInstance call is used for every later write.
 */
package com.taobao.tao.msgcenter.push;

import android.content.Context;

import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;

import java.util.ArrayList;

public class PelreRixPushMessStateCenter{
    private ArrayList<PelreRixPushMessStateListener> messStateListeners = new ArrayList<PelreRixPushMessStateListener>();
    private static PelreRixPushMessStateCenter mInstance;
    private static Context mContext;

    /**
     * Lazy and unsynchronized; once the instance exists, the context passed on later calls is
     * ignored.
     */
    public static PelreRixPushMessStateCenter getInstance(Context context){
        if (mInstance == null){
            mInstance = new PelreRixPushMessStateCenter();
            mContext = context;
        }
        return mInstance;
    }

    private void informListeners(boolean isNew){
        if (messStateListeners != null && messStateListeners.size() > 0){
            for (int i = 0; i < messStateListeners.size(); i++){
                messStateListeners.get(i).onMessStateChange(isNew);
            }
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per state change.
     */
    public void addMessStateListener(PelreRixPushMessStateListener listener){
        if (listener != null && messStateListeners != null){
            messStateListeners.add(listener);
        }
    }

    public void setPushMessState(boolean isNew){
        informListeners(isNew);
        if (isNew){//如果有新的push消息到达，把设置push_mess_is_read为false
            SharedPreferencesHelper.setString(mContext, "push_mess_is_read", "false");
        } else {
            SharedPreferencesHelper.setString(mContext, "push_mess_is_read", "true");
        }
    }

    /**
     * Clears the listeners but keeps the instance and its stored context.
     */
    public void destroy(){
        if (messStateListeners != null){
            messStateListeners.clear();
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void removeListener(PelreRixPushMessStateListener listener){
        if (listener != null && messStateListeners != null){
            messStateListeners.remove(listener);
        }
    }
}
