/*
 * Callback that receives string events relayed from an interactive web layer.
 */
package com.taobao.tblive_common.interactive.webview;

public interface InteractiveEventListener {

    void onEvent(String arg);

}
