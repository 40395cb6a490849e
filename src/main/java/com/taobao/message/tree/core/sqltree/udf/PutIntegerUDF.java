/*
 * SQL function putInteger(ptr, path, value). It stores a long into the dictionary registered under
 * ptr and returns that long.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.util.ValueUtil;

import java.util.Map;

public class PutIntegerUDF implements CustomFunction {

    private String mIdentifier;

    public PutIntegerUDF(String identifier){
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] args) {
        String ptrStr = args[0];
        String path = args[1];
        // ValueUtil.getLong is given 0 as its fallback.
        long value = ValueUtil.getLong(args[2], 0L);
        Map<String, Object> dict = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier).getData(Long.valueOf(ptrStr));
        // When no dictionary exists for the pointer nothing is stored, yet the value is still
        // returned.
        if (dict != null) {
            dict.put(path, value);
        }
        return new FunctionResult(value);
    }
}
