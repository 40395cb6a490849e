package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressiondetail.remote.jdy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

/**
 * Reads a package's detail answer: an array whose first element is the package in the store
 * list's form ({@link ExpressionPkg#fromApiJson}). No file of the tree names the keys of the
 * package's expressions in that answer, so its expression list stays empty (the detail then
 * reports that the list failed; the expressions come from the package's zip).
 */
public class ExpressionPkgApiParser {
    private final String userId;

    public ExpressionPkgApiParser(String userId) {
        this.userId = userId;
    }

    public ExpressionPkg parse(JSONArray array) {
        if (array == null || array.isEmpty()) {
            return null;
        }
        ExpressionPkg pkg = ExpressionPkg.fromApiJson(JSON.parseObject(array.getString(0)));
        if (pkg != null) {
            pkg.setUserId(userId);
        }
        return pkg;
    }
}
