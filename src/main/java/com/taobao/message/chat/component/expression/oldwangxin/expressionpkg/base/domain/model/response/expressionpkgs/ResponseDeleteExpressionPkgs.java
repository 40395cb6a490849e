/*
 * Reports the outcome of deleting selected packages as a MsgRoot message, carrying the user id and
 * a private error description. That description is reachable only through getmErrorDes and
 * setmErrorDes.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.MsgRoot;

/**
 * 删除选中表情包；
 */
public class ResponseDeleteExpressionPkgs extends MsgRoot {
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
