/*
 * SQL function that reads a string field from a JSON string held in a node dictionary. Its
 * arguments are the pointer, the dictionary key, the field inside the JSON and an optional
 * default, which is empty when omitted. Parse failures are logged and rethrown only in debug
 * builds, so release builds return the default.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ValueUtil;

import java.util.Map;

public class GetJsonTextUDF extends BaseMutilUserObject implements CustomFunction {

    private static final String TAG = "GetJsonTextUDF";

    public GetJsonTextUDF(String identifier){
        super(identifier);
    }

    @Override
    public FunctionResult callback(String[] args) {
        String ptrStr = args[0];
        String path = args[1];
        String configKey = args[2];
        String orig = "";
        if (args.length >= 4) {
            orig = args[3];
        }
        String value = orig;
        Map<String, Object> dict = ModuleManager.getInstance().get(NodeDataManager.class, getIdentifier()).getData(Long.valueOf(ptrStr));
        if (dict != null && dict.containsKey(path)) {
            String jsonStr = ValueUtil.getString(dict, path);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    if (jsonObject != null) {
                        value = jsonObject.getString(configKey);
                        // A field missing from the JSON falls back to the default instead of null.
                        if (value == null) {
                            value = orig;
                        }
                    }
                } catch (Exception e) {
                    MessageLog.e(TAG, e.getMessage());
                    if (Env.isDebug()) {
                        throw e;
                    }
                }
            }
        }
        // Results are cut to 255 characters, so a 300-character value keeps its first 255, and a
        // null becomes an empty string.
        if (value != null && value.length() > 255) {
            value = value.substring(0, 255);
        }
        value = (value == null) ? "" : value;
        return new FunctionResult(value);
    }
}
