/*
 * Returns the result of refreshing a single expression package as a MsgRoot message. It pairs the
 * owning user id with the refreshed ExpressionPkg and exposes both through getLid,
 * getExpressionPkg and the matching setters.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.MsgRoot;

/**
 * 刷新单个表情包的返回实体
 */
public class ResponeseGetExpressionPkg extends MsgRoot {
    public String userId;// 区分是哪个人的消息
    public ExpressionPkg expressionPkg;
    /**
     * Returns userId; callers find the owner through this name, not through a getUserId.
     */
    public String getLid(){return this.userId;};

    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        this.expressionPkg = expressionPkg;
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
