/*
 * Single callback that asks the host to show a top toast built from a title, content and topic.
 */
package com.taobao.pelrerix_opensdk.common;

public interface IAnchorTaskListener {
    void showTopToast(String title, String content, String topic);
}
