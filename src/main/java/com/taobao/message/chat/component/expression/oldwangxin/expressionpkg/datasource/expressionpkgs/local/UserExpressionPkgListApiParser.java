/*
 * Converts a JSON array whose elements are package JSON texts into ExpressionPkg objects, each
 * stamped with the current time and the user id given at construction. Elements that fail JSON
 * parsing are skipped.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.local;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户表情包
 */
public class UserExpressionPkgListApiParser {

    /**
     * Copied onto every package that parse produces.
     */
    private String userId;

    public UserExpressionPkgListApiParser(String userId) {
        this.userId = userId;
    }

    /**
     * Returns null for null input and an empty list for an empty array; otherwise each element is
     * read as a string and parsed again as an object.
     */
    public List<ExpressionPkg> parse(JSONArray dataJson) {
        if (null == dataJson){
        	return null ;
        }

        int size = dataJson.size();
        List<ExpressionPkg> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            try {
                JSONObject pkgJson = JSON.parseObject(dataJson.getString(i));
                ExpressionPkg pkg = new ExpressionPkg();
                ExpressionPkg.fromDBJSONObj(pkg, pkgJson);
                // Each package gets the clock at its own iteration, so packages from one call can
                // differ by a few milliseconds.
                pkg.setModifyTime(System.currentTimeMillis());
                pkg.setUserId(userId);
                list.add(pkg);
            } catch (JSONException e) {
            	// Only JSONException is caught, so a bad element is dropped and the result can be
            	// shorter than the input.
            	continue;
            }
        }
        return list;
    }
}
