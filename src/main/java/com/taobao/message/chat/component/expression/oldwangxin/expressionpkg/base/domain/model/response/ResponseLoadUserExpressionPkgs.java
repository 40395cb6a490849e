/*
 * Carries one user's ExpressionPkg list as a MsgRoot message, read through getLid and getList and
 * filled through the two setters.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

public class ResponseLoadUserExpressionPkgs extends MsgRoot {
    public String userId;//谁的表情包
    public List<ExpressionPkg> list;
    /**
     * The only reader of userId; it returns the value under the name getLid.
     */
    public String getLid(){return this.userId;}
    public List<ExpressionPkg> getList(){return this.list;}

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setList(List<ExpressionPkg> list) {
        this.list = list;
    }
}
