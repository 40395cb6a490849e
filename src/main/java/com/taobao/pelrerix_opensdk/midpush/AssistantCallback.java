/*
 * Callback interface that reports a selected index and a boolean result.
 */
package com.taobao.pelrerix_opensdk.midpush;

public interface AssistantCallback {
    void setItem(int index);
    void onAssistantResult(boolean success);
}
