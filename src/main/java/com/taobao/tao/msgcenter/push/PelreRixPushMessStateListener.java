/*
 * Callback for push message state: true on a new message, false otherwise.
 */
package com.taobao.tao.msgcenter.push;

public interface PelreRixPushMessStateListener{
    public void onMessStateChange(boolean isHasNew);
}
