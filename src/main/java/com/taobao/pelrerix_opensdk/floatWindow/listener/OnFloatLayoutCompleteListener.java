/*
 * Callback interface a floating window uses to signal that its layout has completed.
 */
package com.taobao.pelrerix_opensdk.floatWindow.listener;

/**
 * @des:布局完成
 */
public interface OnFloatLayoutCompleteListener {

    void onLayoutComplete();
}
