/*
 * Callback to show a top toast built from a title, a message and a pk string.
 */
package com.taobao.tblive_opensdk.common;

public interface TopToastCallback {

    void showTopToast(String title, String msg, String pk);
}
