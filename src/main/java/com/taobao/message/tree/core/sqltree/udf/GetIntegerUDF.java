/*
 * SQL function getInteger(ptr, path[, default]). It looks up the dictionary registered under
 * pointer ptr and returns its long at path, or the default, which is 0 when omitted.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.util.ValueUtil;

import java.util.Map;

public class GetIntegerUDF implements CustomFunction {

    private String mIdentifier;

    public GetIntegerUDF(String identifier){
        mIdentifier =identifier;
    }

    @Override
    public FunctionResult callback(String[] args) {
        String ptrStr = args[0];
        String path = args[1];
        String orig = "0";
        if (args.length >= 3) {
            orig = args[2];
        }
        // The default is used when the dictionary or key is missing and is also ValueUtil's
        // fallback. For example, getInteger(p, 'stretchPriority', 0) gives 0 for a node without
        // that key.
        long value = Long.valueOf(orig);
        Map<String, Object> dict = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier).getData(Long.valueOf(ptrStr));
        if (dict != null && dict.containsKey(path)) {
            value = ValueUtil.getLong(dict, path, value);
        }
        return new FunctionResult(value);
    }
}
