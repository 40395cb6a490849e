/*
 * Turns a JSON array of package objects into ExpressionPkg models through
 * ExpressionPkg.fromApiJson, stamping each with the user id given at construction. A null array
 * yields null rather than an empty list.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPkgListApiParser {
    private String userId;

    public ExpressionPkgListApiParser(String userId) {
        this.userId = userId;
    }

    public List<ExpressionPkg> parse(JSONArray array) {
        if (array == null) {
            return null;
        }

        int size = array.size();
        // Sized to the input, though the result can be shorter.
        List<ExpressionPkg> pkgs = new ArrayList<ExpressionPkg>(size);

        for (int i = 0; i < size; i++) {
            // Each element is read back as a JSON string and parsed as an object; an entry that
            // throws JSONException is dropped silently, while any other exception from fromApiJson
            // propagates.
            try {
                String expressionPkgJson = array.getString(i);
                JSONObject jsonObject = JSON.parseObject(expressionPkgJson);
                ExpressionPkg pkg = ExpressionPkg.fromApiJson(jsonObject);
                pkg.setUserId(userId);
                pkgs.add(pkg);
            } catch (JSONException e) {
            }
        }

        return pkgs;
    }

}
