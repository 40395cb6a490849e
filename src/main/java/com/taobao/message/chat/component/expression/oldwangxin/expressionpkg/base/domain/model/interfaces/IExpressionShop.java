/*
 * Description accessors, which Expression keeps on its lazily created shop record.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.interfaces;

public interface IExpressionShop {
    public void setDescription(String description);
    public String getDescription();
}
