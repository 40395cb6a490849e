/*
 * Answers whether an expression exists, next to the user id and an error description. exist is a
 * plain boolean, so it reads false until setExist or a direct write assigns it.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions;

/**
 * 查看是否存在此表情
 */
public class ResponseExistExpressions {

    public String userId;
    public String getLid(){return userId;}

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String mErrorDes;

    public void setErrorDes(String errorDes) {
        this.mErrorDes = errorDes;
    }

    public String getmErrorDes() {
        return mErrorDes;
    }
    public boolean exist;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
