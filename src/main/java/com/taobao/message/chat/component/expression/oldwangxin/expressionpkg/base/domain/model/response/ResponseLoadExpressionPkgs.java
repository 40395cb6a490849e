/*
 * A MsgRoot subclass with public fields only and no accessors; senders and readers work on the
 * fields directly.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

/**
 * 加载所有表情包列表，不包含表情
 */
public class ResponseLoadExpressionPkgs extends MsgRoot {
    public String userId; //区分是谁的消息
    public List<ExpressionPkg> list;//取得的列表（集合不含具体表情）
    /**
     * Starts as true, so a response whose sender never assigns it reports that more packages
     * remain.
     */
    public boolean hasMore = true; //表情包列表是否有更多
    public String gmtTime;//下次增量加载的请求时间戳
}
