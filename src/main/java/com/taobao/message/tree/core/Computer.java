/*
 * Evaluates a node's computed fields. Each entry in node.getComputed() maps an output key to a
 * strategy name, the strategy's type selects a handler, and the handler produces the value.
 * Strategies come from ConfigHelper's default list and are cached per identifier in a static map.
 * Each instance registers its own handlers under eight type keys. computeAll walks a node's keys
 * and computes a strategy's dependencies first by recursion. Every non-null value goes both into
 * the returned map and into the node's computed data. destory closes the handlers that implement
 * Closeable.
 */
package com.taobao.message.tree.core;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.Developer;
import com.taobao.message.tree.config.ConfigHelper;
import com.taobao.message.tree.core.compute.ConstIntComputeHandler;
import com.taobao.message.tree.core.compute.ConstTextComputeHandler;
import com.taobao.message.tree.core.compute.DataIntComputeHandler;
import com.taobao.message.tree.core.compute.DataTextComputeHandler;
import com.taobao.message.tree.core.compute.FunctionIntComputeHandler;
import com.taobao.message.tree.core.compute.FunctionTextComputeHandler;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.Strategy;
import com.taobao.message.tree.core.sqltree.compute.SQLIntegerComputeHandler;
import com.taobao.message.tree.core.sqltree.compute.SQLTextComputeHandler;
import com.taobao.message.tree.util.BaseMutilUserObject;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Computer extends BaseMutilUserObject {

    private static final String TAG = "Computer";


    private static final String KEY_CONST_INTEGER = "const-int";
    private static final String KEY_CONST_TEXT = "const-text";

    private static final String KEY_DATA_INTEGER = "data-int";
    private static final String KEY_DATA_TEXT = "data-text";

    private static final String KEY_FUNCTION_INTEGER = "func-int";
    private static final String KEY_FUNCTION_TEXT = "func-text";

    private static final String KEY_SQL_INTEGER = "sql-int";
    private static final String KEY_SQL_TEXT = "sql-text";

    /**
     * Per-identifier cache, so the strategy JSON is parsed once per identifier rather than once
     * per instance.
     */
    private static Map<String, Map<String, Strategy>> sStrategyMapCache = new ConcurrentHashMap<String, Map<String, Strategy>>();


    public Computer(String identifier) {
        super(identifier);
        // sStrategyMap is static, so this assignment sets the strategy map that every Computer
        // instance reads, not only this one.
        sStrategyMap = sStrategyMapCache.get(identifier);
        if(sStrategyMap == null){
            sStrategyMap = new ConcurrentHashMap<>();

            List<Strategy> list = ConfigHelper.getDefaultStrategyList();
            if (list != null) {
                for (Strategy strategy : list) {
                    // Strategies with a null or empty name are skipped. When two share a name, the
                    // later one in the list replaces the earlier.
                    if (strategy.getName() != null && !strategy.getName().isEmpty())
                        sStrategyMap.put(strategy.getName(), strategy);
                }
            }
            sStrategyMapCache.put(identifier,sStrategyMap);
        }

        initComputeHandler();
    }

    /**
     * The returned maps are discarded; the values remain only in each node's computed data.
     */
    public void fillAndComputeAll(Tree tree, List<ContentNode> nodeList) {
        if (nodeList == null) {
            return;
        }

        for (ContentNode node : nodeList) {
            computeAll(tree, node, null);
        }
    }

    public Map<String, Object> computeAll(Tree tree, String uniqueKey) {
        ContentNode node = tree.getNode(uniqueKey);
        return computeAll(tree, node, null);
    }

    /**
     * Returns null when the node is missing or has no computed map. When timings is non-null,
     * elapsed nanoseconds are added per strategy type.
     */
    public Map<String, Object> computeAll(Tree tree, ContentNode node, Map<String, Long> timings) {
        if (node == null || node.getComputed() == null) {
            return null;
        }

        Map<String, Object> result = new HashMap<>(16);
        // Shared across the whole recursion, so each key is computed at most once per call and
        // cyclic dependencies end.
        Set<String> mComputed = new HashSet<>();
        for (String key : node.getComputed().keySet()) {
            computeSingleImpl(tree, node, key, result, mComputed, timings);
        }

        return result;
    }

    private void computeSingleImpl(Tree tree, ContentNode node, String key,
                               Map<String, Object> resultMap, Set<String> mComputed, Map<String, Long> timings) {
        // Keys mapped to a null or empty strategy name produce nothing.
        String strategyName = node.getComputed().get(key);
        if (strategyName == null || strategyName.isEmpty()) {
            return;
        }

        computeSingleImpl(tree, node, key,strategyName, resultMap, mComputed,timings);
    }


    private void computeSingleImpl(Tree tree, ContentNode node, String key,
                                   String strategyName, Map<String, Object> result,
                                   Set<String> mComputed, Map<String, Long> timings) {


        if (result == null || strategyName == null) {
            return;
        }

        if(mComputed.contains(key)){
            //已经计算过了
            return;
        }
        // The key is marked before its dependencies run, which stops cycles. If a depends on b and
        // b on a, computing a marks a and recurses into b. b sees a already marked, skips it, and
        // dispatches; then a dispatches.
        mComputed.add(key);

        // An unknown strategy name leaves the key marked but without a value.
        Strategy strategy = sStrategyMap.get(strategyName);
        if (strategy != null) {

            long startTime = System.nanoTime();

            if (strategy.getDependencies() != null) {
                for (String dependency : strategy.getDependencies()) {
                    // Dependencies are other keys of the same node's computed map. They are
                    // resolved through the four-argument overload, which looks up their strategy
                    // names. Example: keys total and unread, where total depends on unread.
                    // Computing total first computes and marks unread, so the later loop step for
                    // unread returns at once.
                    if (!result.containsKey(dependency)) {
                        computeSingleImpl(tree, node, dependency, result, mComputed, timings);
                    }
                }
            }
            Object v = dispatch(tree, node, strategy);

            // Null results are not stored, so any value already in the node's computed data for
            // this key stays.
            if (v != null) {
                result.put(key, v);
                if (key != null && v != null) {
                    node.getComputedData().put(key, v);
                }
            }

            // startTime was taken before the dependencies ran, so this strategy's type is also
            // charged the time of its nested dependency strategies.
            if (timings != null) {
                Long ltime = timings.get(strategy.getType());
                if (ltime == null) {
                    ltime = 0L;
                }
                ltime += (System.nanoTime() - startTime);
                timings.put(strategy.getType(), ltime);
            }
        }
    }


    /**
     * An IOException is only printed, and the loop goes on to close the remaining handlers.
     */
    private void destoryComputeHandler() {
        for (Handler handler : mHandlerMap.values()) {
            if (handler instanceof Closeable) {
                try {
                    ((Closeable)handler).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void destory() {
        destoryComputeHandler();
    }

    /**
     * Returns null when the strategy has no type, no handler is registered for it, or the handler
     * throws. A throw is logged, and in debug mode it is passed to Developer.throwException.
     */
    private Object dispatch(Tree tree, ContentNode node, Strategy strategy) {
        Object ret = null;
        if(strategy.getType() != null) {
            Handler handler = mHandlerMap.get(strategy.getType());
            if (handler != null) {
                try {
                    ret = handler.handle(tree, node, strategy);
                } catch (Throwable e) {
                    String errorMessage =  "computer handler! nodeId: "+ node.getNodeId()+" uniqueKey: "+node.getUniqueKey()+"strategy: "+ JSON.toJSONString(strategy);
                    MessageLog.e(TAG, errorMessage);
                    if (Env.isDebug()) {
                        Developer.throwException(new RuntimeException(errorMessage));
                    }
                    return null;
                }
            }
        }
        return ret;
    }

    /**
     * These keys must equal the type strings used in the strategy config; a type with no entry
     * here yields null from dispatch.
     */
    private void initComputeHandler() {
        mHandlerMap.put(KEY_CONST_INTEGER, new ConstIntComputeHandler());
        mHandlerMap.put(KEY_CONST_TEXT, new ConstTextComputeHandler());

        mHandlerMap.put(KEY_DATA_INTEGER, new DataIntComputeHandler(getIdentifier()));
        mHandlerMap.put(KEY_DATA_TEXT, new DataTextComputeHandler(getIdentifier()));

        mHandlerMap.put(KEY_SQL_INTEGER, new SQLIntegerComputeHandler());
        mHandlerMap.put(KEY_SQL_TEXT, new SQLTextComputeHandler());
        mHandlerMap.put(KEY_FUNCTION_INTEGER, new FunctionIntComputeHandler(getIdentifier()));
        mHandlerMap.put(KEY_FUNCTION_TEXT, new FunctionTextComputeHandler(getIdentifier()));
    }


    private static Map<String, Strategy> sStrategyMap;
    /**
     * Per instance, because some handlers are built with this instance's identifier.
     */
    private Map<String, Handler> mHandlerMap = new ConcurrentHashMap<>();


    public interface Handler {
        /**
         * 根据策略获取结果
         * @param tree - 树
         * @param node - 待处理节点
         * @param strategy - 计算策略
         * @return Object
         */
        Object handle(Tree tree, ContentNode node, Strategy strategy);
    }
}
