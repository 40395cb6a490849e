/*
 * SQL callback that writes a text value into a tree node's in-memory data map and returns the same
 * value as the function result. args holds the entry id, key and value in that order, and the
 * entry id must parse as a long.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;

import java.util.Map;

/**
 * 这里注册key-value值
 */
public class PutTextUDF implements CustomFunction{
    private String mIdentifier;
    public PutTextUDF(String identifier){
        this.mIdentifier = identifier;
    }
    @Override
    public FunctionResult callback(String[] args) {

        String entryId = args[0];
        String key = args[1];
        String value = args[2];
        // Looked up on every call by the identifier given at construction, so the function always
        // acts on that identifier's tree.
        NodeDataManager nodeDataManager = ModuleManager.getInstance().get(NodeDataManager.class,mIdentifier);
        Map<String, Object> data = nodeDataManager.getData(Long.valueOf(entryId));
        // An entry without a data map is skipped, but the value is still returned.
        if (data != null){
            data.put(key, value);
        }
        return new FunctionResult(value);
    }
}
