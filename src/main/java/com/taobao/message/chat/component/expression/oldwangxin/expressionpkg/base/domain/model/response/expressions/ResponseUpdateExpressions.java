package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions;

/**
 * The answer to an update of expressions: whose they were.
 */
public class ResponseUpdateExpressions {
    public String userId;

    public String getLid(){return this.userId;}

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
