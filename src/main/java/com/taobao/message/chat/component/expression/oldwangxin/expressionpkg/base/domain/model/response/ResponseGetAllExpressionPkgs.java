/*
 * Pairs a user id with the list of IXExpressionPkg packages returned for that user, as a MsgRoot
 * message. Both fields are public, so the getters and setters are only one way to reach them.
 * setExpressionPkgs keeps the caller's list reference rather than a copy.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkg;

import java.util.List;

public class ResponseGetAllExpressionPkgs extends MsgRoot {

    public  String userId;
    public  List<IXExpressionPkg> expressionPkgs;


    public String getUserId() {
        return this.userId;
    }

    public List<IXExpressionPkg> getExpressionPkgs() {
        return this.expressionPkgs;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExpressionPkgs(List<IXExpressionPkg> expressionPkgs) {
        this.expressionPkgs = expressionPkgs;
    }
}
