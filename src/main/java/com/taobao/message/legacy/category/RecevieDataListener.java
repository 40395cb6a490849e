/*
 * Declares a single argument-less start callback for data receivers.
 */
package com.taobao.message.legacy.category;

public interface RecevieDataListener {
    public void onStart();
}
