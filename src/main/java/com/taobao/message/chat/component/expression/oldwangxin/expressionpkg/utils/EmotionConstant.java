/*
 * Holds a shared TAG string constant for the expression code.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

public interface EmotionConstant {
    String TAG = "cbq@emotion";
}
