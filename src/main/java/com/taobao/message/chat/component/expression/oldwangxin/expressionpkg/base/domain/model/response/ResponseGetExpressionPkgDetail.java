/*
 * Holds the result of fetching one expression package's detail as a MsgRoot message. It records
 * whose request it answers, a success flag, the tip text to show on failure, the package itself
 * and its expressions. Every field is public and also has an accessor. The setters store the given
 * references directly, so a caller that later changes the list also changes what this response
 * holds.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

public class ResponseGetExpressionPkgDetail extends MsgRoot {
    public String userId;  //区分是谁的消息
    public boolean suc; //是否执行成功
    public String errorTip; //错误时提示的语句
    public ExpressionPkg expressionPkg;//取得的表情包单独详情
    public List<Expression> list;//表情包的具体表情列表
    /**
     * userId is read only under this name; there is no getUserId, so code reading the owner must
     * call getLid.
     */
    public String getLid(){return this.userId;}
    public void setUserId(String userId){
        this.userId=userId;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        this.expressionPkg = expressionPkg;
    }

    public List<Expression> getList() {
        return list;
    }

    public void setList(List<Expression> list) {
        this.list = list;
    }
}
