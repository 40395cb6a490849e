/*
 * Callback interface declaring one no-argument method, onStart, for implementers.
 */
package com.taobao.message.chat.component.category;

public interface RecevieDataListener {
    void onStart();
}
