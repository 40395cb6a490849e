/*
 * Callback with two hooks: select an item position and report a boolean assistant result.
 */
package com.taobao.pelrerix_opensdk.midpush;

public interface IItemPageChangeCallback {
    void setItem(int pos);
    void onAssistantResult(boolean ret);
}
