/*
 * Command info that adds one integer expression index, exposed read-only.
 */
package com.taobao.android.dxv4common.model.command;

public class DXExeExprCommandInfo extends DXCommandInfo {
    private int exprIndex;

    public int getExprIndex() {
        return exprIndex;
    }
}
