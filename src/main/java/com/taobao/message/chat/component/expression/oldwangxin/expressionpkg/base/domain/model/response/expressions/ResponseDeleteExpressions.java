/*
 * Holds the user id and an error description for removing expressions from a package. mErrorDes is
 * written through setErrorDes and read through getmErrorDes.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions;

/**
 * 从表情包删除表情
 */
public class ResponseDeleteExpressions {
    public String userId;

    public String getLid(){return this.userId;}

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String mErrorDes;

    public void setErrorDes(String mErrorDes) {
        this.mErrorDes = mErrorDes;
    }

    public String getmErrorDes() {
        return mErrorDes;
    }
}
