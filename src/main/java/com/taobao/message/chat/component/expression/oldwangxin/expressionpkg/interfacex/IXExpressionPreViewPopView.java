/*
 * Popup previewing a custom expression anchored to a view, optionally below it, with show, dismiss
 * and visibility query.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex;

import android.view.View;

/**
 * 自定义表情预览
 */
public interface IXExpressionPreViewPopView {

    void show(String emotNum, String emotImgUri, View referView);

    void show(String emotNum, String emotImgUri, View referView, boolean viewBottom);

    boolean isShowing();

    void dismiss();
}
