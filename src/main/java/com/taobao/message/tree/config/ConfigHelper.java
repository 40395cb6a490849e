/*
 * Holds the tree and strategy configuration as JSON strings and parses them into model objects
 * when asked. Every read first calls loadConfig, which runs a registered callback once per
 * process; that callback can push the JSON in through setDefaultTreeConfig and setDefaultStrategy,
 * so it has to be registered before the first read. getTreeModel parses the whole tree JSON on
 * each call and returns the entry whose treeId matches. rebuild passes that entry's version,
 * nodes, config and computed defaults to Tree.build.
 */
package com.taobao.message.tree.config;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.core.model.Strategy;
import com.taobao.message.tree.util.ContentNodeUtil;

import java.util.List;

public class ConfigHelper {
    /**
     * Becomes true before the callback runs, so the callback is never invoked a second time, even
     * if it throws.
     */
    private static volatile boolean loadConfigFlag = false;
    private static String defaultTree;
    private static String defaultStrategy;

    private static LoadConfigCallback loadConfigCallback;


    /**
     * Returns without touching the tree when no model matches treeId.
     */
    public static void rebuild(String treeId, Tree tree, String identifier){
        TreeModel treeModel = getTreeModel(treeId);
        if(treeModel == null){
            return;
        }
        //这里如果使用fastmode下面的代码就不会走了。
        if(!ModuleEntry.getFastMode()) {
            for (ContentNode node : treeModel.nodeList) {
                if (node instanceof NodeImpl) {
                    // The model is parsed fresh on every getTreeModel call, so these setObject
                    // calls change only this call's node instances.
                    Object o = ContentNodeUtil.buildObj(node.getType(), node.getUniqueKey(), null, identifier);
                    ((NodeImpl) node).setObject(o);
                }
            }
        }
        tree.build(treeModel.treeVersion, treeModel.nodeList, treeModel.config, treeModel.computedDefaultList);
    }


    /**
     * Returns null for a null treeId, when parsing yields no list, or when no entry's treeId is
     * equal.
     */
    public static TreeModel getTreeModel(String treeId){
        loadConfig();
        String json = defaultTree;
        List<TreeModel> treeModels = null;
        // loadConfig has already run at this point, so even a null treeId triggers the one-time
        // callback.
        if(treeId == null){
            return null;
        }

        if((treeModels = JSON.parseArray(json, TreeModel.class)) != null){
            for(TreeModel model : treeModels){
                if(treeId.equals(model.treeId)){
                    return model;
                }
            }
        }

        return null;
    }
    /**
     * The parser's result is returned directly, so callers such as Computer must check it for
     * null.
     */
    public static List<Strategy> getDefaultStrategyList() {
        loadConfig();
        String json = defaultStrategy;
        return JSON.parseArray(json, Strategy.class);
    }

    @Keep
    public static void setDefaultStrategy(String defaultStrategy) {
        ConfigHelper.defaultStrategy = defaultStrategy;
    }

    @Keep
    public static void setDefaultTreeConfig(String defaultTreeConfig) {
        ConfigHelper.defaultTree = defaultTreeConfig;
    }

    public static void setLoadConfigCallback(LoadConfigCallback loadConfigCallback) {
        ConfigHelper.loadConfigCallback = loadConfigCallback;
    }

    /**
     * The class lock lets only one thread run the callback. The flag is set before onLoad, so a
     * callback that reads config again does not recurse.
     */
    private static void loadConfig(){
        synchronized (ConfigHelper.class) {
            if(!loadConfigFlag) {
                loadConfigFlag = true;
                if(loadConfigCallback != null){
                    loadConfigCallback.onLoad();
                }
            }
        }

    }

    public interface LoadConfigCallback{
        void onLoad();
    }
}
