/*
 * SQL function that reads a long from a JSON string held in a node dictionary. Its arguments are
 * the pointer, the dictionary key, the field inside the JSON and an optional default, which is 0
 * when omitted. The dictionary value is parsed as a JSON object and the named field is read. Parse
 * failures are logged and rethrown only in debug builds, so release builds keep the default.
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

public class GetJsonIntegerUDF extends BaseMutilUserObject implements CustomFunction {

    private static final String TAG = "GetJsonIntegerUDF";

    public GetJsonIntegerUDF(String identifier){
        super(identifier);
    }

    @Override
    public FunctionResult callback(String[] args) {
        String ptrStr = args[0];
        String path = args[1];
        String configKey = args[2];
        String orig = "0";
        if (args.length >= 4) {
            orig = args[3];
        }
        long value = Long.valueOf(orig);
        Map<String, Object> dict = ModuleManager.getInstance().get(NodeDataManager.class, getIdentifier()).getData(Long.valueOf(ptrStr));
        if (dict != null && dict.containsKey(path)) {
            String jsonStr = ValueUtil.getString(dict, path);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    if (jsonObject != null) {
                        // For example, a dictionary value {"n":7} with configKey n gives 7.
                        value = jsonObject.getLong(configKey);
                    }
                } catch (Exception e) {
                    // In release builds the exception is swallowed after logging and the default
                    // is returned.
                    MessageLog.e(TAG, e.getMessage());
                    if (Env.isDebug()) {
                        throw e;
                    }
                }
            }
        }
        return new FunctionResult(value);
    }
}
