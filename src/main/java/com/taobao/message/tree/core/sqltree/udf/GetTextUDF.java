/*
 * SQL function getText(ptr, path[, default]). It returns the string at path in the dictionary
 * registered under ptr, or the default, which is empty when omitted, if the dictionary or key is
 * missing.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.util.ValueUtil;

import java.util.Map;

public class GetTextUDF implements CustomFunction {

    private String mIdentifier;

    public GetTextUDF(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] args) {
        String ptrStr = args[0];
        String path = args[1];
        String orig = "";
        if (args.length >= 3) {
            orig = args[2];
        }
        String text = orig;
        Map<String, Object> dict = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier).getData(Long.valueOf(ptrStr));
        if (dict != null && dict.containsKey(path)) {
            // Only a found value is cut to 255 characters; the default passes through unchanged.
            text = ValueUtil.getString(dict, path, orig);
            if (text != null && text.length() > 255) {
                text = text.substring(0, 255);
            }
        }
        return new FunctionResult(text);
    }
}
