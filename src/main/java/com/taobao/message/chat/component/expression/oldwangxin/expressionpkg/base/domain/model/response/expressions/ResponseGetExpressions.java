package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;

import java.util.List;

/**
 * The expressions of one package, one page of them, as the local data source reads them.
 */
public class ResponseGetExpressions {
    public String userId;
    private List<IXExpression> list;

    public String getLid(){return this.userId;}

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<IXExpression> getList() {
        return list;
    }

    public void setList(List<IXExpression> list) {
        this.list = list;
    }
}
