/*
 * Holds a single string key constant whose value equals its own name.
 */
package com.taobao.message.chat.component.expression.messagebox.manager;

public class PageExpressionListConstant {
    public static final String FUNCTION_KEY = "FUNCTION_KEY";
}
