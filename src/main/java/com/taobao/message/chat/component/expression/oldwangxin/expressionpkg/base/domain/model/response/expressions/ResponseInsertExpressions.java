/*
 * Holds the user id and an error description for adding expressions to a package in bulk. The
 * error is set through setErrorDes and read through getmErrorDes.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions;

/**
 * 向表情包批量加表情
 */
public class ResponseInsertExpressions {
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
