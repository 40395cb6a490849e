/*
 * Callback receiving the new-message state passed to setPushMessState.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.push;

public interface PelreRixPushMessStateListener {
    public void onMessStateChange(boolean isHaveNewMess);
}
