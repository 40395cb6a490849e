/*
 * Integer codes for an expression package's state: unready, ready, downloading and unzipping,
 * paused, or failed.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status;

public class ExpressionPkgStatus {
    public static final int DOWNLOADUNZIPING = 4;
    public static final int DOWNLOADUNZIPING_ERROR = 6;
    public static final int PAUSED = 5;
    public static final int READY = 3;
    public static final int UNREADY = 2;
}
