/*
 * Expression package with an id, a grid of row by column, and its ExpressionVO entries.
 */
package com.taobao.message.chat.component.expression.base;

import java.util.List;

public class ExpressionPackageVO extends BaseExpressionPackageVO{

    /*标识*/
    public Long pid;

    /*行数*/
    public int row;

    /*列数*/
    public int colunm;

    /**
     * 存储具体的表情素材数据
     */
    public List<ExpressionVO> list;
}
