/*
 * Holds the user id and an error description for a batch insert of packages. Unlike the
 * MsgRoot-based responses, it extends no class.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs;

/**
 * 插入一批表情包
 */
public class ResponseInsertExpressionPkgs {
    public String userId;
    public String getLid(){return this.userId;}

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String mErrorDes;

    public String getmErrorDes() {
        return mErrorDes;
    }

    public void setmErrorDes(String mErrorDes) {
        this.mErrorDes = mErrorDes;
    }
}
