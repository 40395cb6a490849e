/*
 * SQL function that turns a JSON config string into a numeric pointer registered with this
 * identifier's NodeDataManager. The get and put functions then read and write the config's fields
 * through that pointer.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DictUDF implements CustomFunction {

    /**
     * Maps a config string to its pointer. A hit holding a non-negative pointer is returned
     * without parsing.
     */
    private Map<String, Long> str2PtrCache = new ConcurrentHashMap<>(8);

    private String mIdentifier;

    public DictUDF(String identifier){
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] args) {
        String str = args[0];
        if (str != null) {
            Long ptr = str2PtrCache.get(str);
            if (ptr != null && ptr >= 0) {
                return new FunctionResult(ptr.longValue());
            }
        }
        // Otherwise the string is parsed and registered, and the new pointer is returned. A string
        // that parses to no object yields -1.
        JSONObject config = JSON.parseObject(str);
        if (config != null) {
            long ptr = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier).registerData(config);
            return new FunctionResult(ptr);
        }
        return new FunctionResult(-1L);
    }
}
