/*
 * Callback for expression panel actions; ADD and MANAGE are the named codes, and ExpressionView
 * passes other ints through.
 */
package com.taobao.message.chat.component.expression.view;

public interface OnExpressionPanelActionListener {
    /**
     * @param type {@link ExpressionPanelActionType}
     */
    void OnExpressionPanelAction(int type);

    interface ExpressionPanelActionType {
        int ADD = 1;
        int MANAGE = 2;
    }
}
