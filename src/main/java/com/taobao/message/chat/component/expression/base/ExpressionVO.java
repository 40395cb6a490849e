/*
 * One expression entry for the panel, carrying the same fields as ExpressionBo plus a header type
 * for a shop custom expression tab, and loadable through IXLoadable.
 */
package com.taobao.message.chat.component.expression.base;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXLoadable;
import com.taobao.message.uikit.media.expression.EmotionPathType;

public class ExpressionVO implements IXLoadable {
    public static final int EXPRESSION_TYPE_IMAGE = 0;
    public static final int EXPRESSION_TYPE_EMOJ = 1;
    public static final int EXPRESSION_TYPE_DELETE = 2;
    public static final int EXPRESSION_TYPE_ADD = 3;
    /**
     * 增加的店铺自定义表情tab
     */
    public static final int EXPRESSION_TYPE_HEADER = 4;
    @EmotionPathType
    public int pathType;
    public String value;
    public int type = EXPRESSION_TYPE_IMAGE;

    public int iconRes;

    public String iconUrl;

    public String description;

    public int width;

    public int height;

    public String mineType;

    public long pid;

    @Override
    public String getDynamicPath() {
        // The load path is iconUrl, so an entry whose iconUrl was never set reports null.
        return iconUrl;
    }
}
