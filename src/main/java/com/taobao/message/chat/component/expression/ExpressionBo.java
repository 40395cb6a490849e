/*
 * Plain data holder for one expression entry inside an ExpressionPackageBo list; type takes one of
 * the four EXPRESSION_TYPE constants and defaults to image.
 */
package com.taobao.message.chat.component.expression;

import com.taobao.message.uikit.media.expression.EmotionPathType;

/**
 * 针对同一个会话的所有表情对象（包括expression和emoji）,按照packageVO组织，一个表情是这个list的一个元素
 */

public class ExpressionBo {
    public static final int EXPRESSION_TYPE_IMAGE = 0;
    public static final int EXPRESSION_TYPE_EMOJ = 1;
    public static final int EXPRESSION_TYPE_DELETE = 2;
    public static final int EXPRESSION_TYPE_ADD = 3;
    /**
     * Values are limited to those allowed by the EmotionPathType annotation.
     */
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
}
