/*
 * SQL function that reads a long from a nested JSON path inside a node dictionary. Its arguments
 * are the pointer, the dictionary key, the default and the depth, followed by as many keys as the
 * depth, naming the path from the outer object to the inner one. Parse and lookup failures are
 * logged and rethrown only in debug builds.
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

public class GetJsonXKeyIntegerUDF extends BaseMutilUserObject implements CustomFunction {

    private static final String TAG = "GetJsonTextUDF";

    public GetJsonXKeyIntegerUDF(String identifier){
        super(identifier);
    }

    @Override
    public FunctionResult callback(String[] args) {
        String ptrStr = args[0];
        String defaultValue = args[2];
        String ptrPath = args[1];
        // A depth of 0, a depth that doesn't parse (its fallback is 0) or a null default skips the
        // lookup and returns 0.
        int deep = ValueUtil.getInteger(args[3], 0);
        if (defaultValue != null && deep != 0) {
            // A depth above 5 throws in debug builds and is clamped to 5 otherwise, so at most
            // five path keys are used.
            if (deep > 5) {
                if (Env.isDebug()) {
                    throw new RuntimeException("not support! key > 5");
                } else {
                    deep = 5;
                }
            }

            long value = Long.valueOf(defaultValue);
            Map<String, Object> dict = ModuleManager.getInstance().get(NodeDataManager.class, getIdentifier()).getData(Long.valueOf(ptrStr));
            if (dict != null && dict.containsKey(ptrPath)) {
                String jsonStr = ValueUtil.getString(dict, ptrPath);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(jsonStr);
                        // Descends through the first deep-1 keys, so depth 3 with keys a, b, c
                        // reads json.a.b.c as a long. A null key keeps the current object, and a
                        // missing level leaves null, which stops the descent and keeps the
                        // default.
                        for (int i = 0; i < deep - 1; i++) {
                            if (jsonObject == null) {
                                break;
                            }
                            if (args[i + 4] != null) {
                                jsonObject = jsonObject.getJSONObject(args[i + 4]);
                            }
                        }
                        // Index deep+3 holds the last path key, the one whose value is read.
                        if (jsonObject != null && args[deep - 1 + 4] != null) {
                            value = jsonObject.getLong(args[deep - 1 + 4]);
                        }
                    } catch (Exception e) {
                        // In release builds the exception is swallowed after logging and the
                        // default is returned.
                        MessageLog.e(TAG, e.getMessage());
                        if (Env.isDebug()) {
                            throw e;
                        }
                    }
                }
            }
            return new FunctionResult(value);
        }
        return new FunctionResult(0L);
    }
}
