/*
 * Fills a tree's nodes with data and applies merge rules read from each node's config JSON.
 * fastInitStretch runs the whole pass: it loads dynamic data from the SourceManager, gives empty
 * nodes their objects from that data or from a type adapter, appends unclaimed data as new dynamic
 * nodes, then runs "prepareStretch" rules over the earlier nodes and "stretch" rules over all
 * nodes, highest priority first. A rule's "type" picks one of three registered handlers, and
 * stretch and check reuse the same dispatch for later changes.
 */
package com.taobao.message.tree.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.MergeRule;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.core.sqltree.SQLMergeRuleHandler;
import com.taobao.message.tree.util.ContentNodeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TreeStretch {

    private static final String TAG = "TreeStretch";

    /**
     * Merge rule type to its handler, filled once in the constructor; a type with no entry makes
     * dispatch do nothing and dispatchCheck return false.
     */
    private Map<String, Handler> mHandlerMap = new ConcurrentHashMap<>();

    public static final String NODE_CONFIG_KEY_PREPARE_STRETCH = "prepareStretch";

    public static final String NODE_CONFIG_KEY_STRETCH = "stretch";

    public static final String MERGE_RULE_TYPE_SQL = "sql";

    public static final String MERGE_RULE_TYPE_FUNCTION = "function";

    public static final String MERGE_RULE_TYPE_DEMOTE = "demote";

    /**
     * One implementation per merge rule type: check tells whether childNode joins under node by
     * the rule, and handle applies the rule to node, receiving the list stretch passes as
     * needClearNodeList.
     */
    public interface Handler {

        public boolean check(Tree tree, ContentNode node, MergeRule rule, ContentNode childNode);

        public void handle(Tree tree, ContentNode node, MergeRule rule, List<ContentNode> needClearNodeList);

    }

    public TreeStretch(String identifier) {
         mHandlerMap.put(MERGE_RULE_TYPE_SQL, new SQLMergeRuleHandler());
        // Only the function handler receives the identifier.
        mHandlerMap.put(MERGE_RULE_TYPE_FUNCTION, new FunctionRuleHandler(identifier));
        mHandlerMap.put(MERGE_RULE_TYPE_DEMOTE, new DemoteMergeRuleHandler());
    }

    public void release(Tree tree, String identifier) {
        SourceManager sourceManager = ModuleManager.getInstance().get(SourceManager.class, identifier);
        sourceManager.releaseAllSource();
    }

    public Tree fastInitStretch(Tree tree, String identifier) {
        long st = System.nanoTime();
        MessageLog.e(TAG, "getConfigNode step: " + (System.nanoTime() - st) + "treeId: " + tree.getTreeId());
        st = System.nanoTime();
        SourceManager sourceManager = ModuleManager.getInstance().get(SourceManager.class, identifier);
        final List<DynamicData> sourceDataList = sourceManager.initAllSource();
        MessageLog.e(TAG, "initSource step: " + (System.nanoTime() - st) + "treeId: " + tree.getTreeId());

        st = System.nanoTime();
        // Data keyed by unique key; entries without one never enter, so they are neither matched
        // to nodes nor appended, and later data with the same key overwrites earlier data.
        Map<String, Object> dataMap = new HashMap<>(128);
        for (DynamicData dynamicData : sourceDataList) {
            if (dynamicData.getUniqueKey() != null) {
                dataMap.put(dynamicData.getUniqueKey(), dynamicData.getObject());
            }
        }

        // Taken before the append step, so the prepareStretch pass below sees only nodes already
        // in the tree.
        List<ContentNode> allNode = tree.getAllNode();

        // fillEmptyNode removes each matched key from dataMap, so what remains afterwards is data
        // no existing node claimed.
        for (ContentNode contentNode : allNode) {
            fillEmptyNode(tree, contentNode, dataMap, identifier);
        }

        //处理apend节点
        List<ContentNode> addNodes = new ArrayList<>(128);
        JSONObject flag = new JSONObject();
        flag.put("dynamic", Integer.valueOf(1));
        for (DynamicData dynamicData : sourceDataList) {
            // Only unclaimed data becomes a new node, with an id requested from NodeIdAllocator
            // for its unique key and the {"dynamic":1} flag.
            if (dataMap.containsKey(dynamicData.getUniqueKey())) {
                String nodeId = ModuleManager.getInstance().get(NodeIdAllocator.class, identifier).requestId(dynamicData.getUniqueKey());
                NodeImpl node = new NodeImpl(nodeId, null, dynamicData.getType(), flag.toJSONString(), dynamicData.getUniqueKey(), dynamicData.getObject());
                addNodes.add(node);
            }
        }
        tree.addNode(addNodes);
        MessageLog.e(TAG, "addNode step: " + (System.nanoTime() - st) + "treeId: " + tree.getTreeId());

        st = System.nanoTime();
        // Descending stretchPriority, the same order listStretchOrderByPriority gives for any type
        // other than 0.
        Collections.sort(allNode, new Comparator<ContentNode>() {
            @Override
            public int compare(ContentNode o1, ContentNode o2) {
                int stretchPriority1 = parseStretchPriority(o1);
                int stretchPriority2 = parseStretchPriority(o2);
                if (stretchPriority1 == stretchPriority2) {
                    return 0;
                } else if (stretchPriority1 < stretchPriority2) {
                    return 1;
                } else {
                    return -1;
                }

            }
        });

        //节点优先合并
        prepareStretch(tree, allNode, identifier);
        MessageLog.e(TAG, "prepareStretch step: " + (System.nanoTime() - st) + "treeId: " + tree.getTreeId());

        st = System.nanoTime();
        // Queried after the append, so this pass also covers the newly added dynamic nodes.
        List<ContentNode> stretchNodes = ModuleManager.getInstance().get(TreeExtendQuery.class, identifier).listStretchOrderByPriority(tree, 1);
        if (stretchNodes != null) {
            for (ContentNode node : stretchNodes) {
                String config = node.getConfigData();
                if (config != null) {
                    //节点合并
                    MergeRule rule = parseStretch(config, NODE_CONFIG_KEY_STRETCH);
                    if (rule != null) {
                        dispatch(tree, node, rule, null);
                    }
                }
            }
        }

        MessageLog.e(TAG, "stretch step: " + (System.nanoTime() - st) + "treeId: " + tree.getTreeId());

        st = System.nanoTime();
        return (tree);
    }

    public void prepareStretch(Tree tree, List<ContentNode> contentNodes, String identifier) {
        if (contentNodes == null) {
            // With no list given, nodes come from listPrepareStretch, which TreeExtendQueryImpl
            // answers with an empty list.
            contentNodes = ModuleManager.getInstance().get(TreeExtendQuery.class, identifier).listPrepareStretch(tree);
        }
        if (contentNodes != null) {
            for (ContentNode node : contentNodes) {
                String config = node.getConfigData();
                if (config != null) {
                    //节点合并
                    MergeRule rule = parseStretch(config, NODE_CONFIG_KEY_PREPARE_STRETCH);
                    if (rule != null) {
                        dispatch(tree, node, rule, null);
                    }
                }
            }
        }

    }

    public static int parseStretchPriority(ContentNode contentNode) {
        if (contentNode != null && contentNode.getConfigData() != null) {
            try {
                // A config {"stretchPriority":5} yields 5; invalid JSON or a missing key, whose
                // null result fails on unboxing, ends in the catch and yields 0.
                JSONObject object = JSON.parseObject(contentNode.getConfigData());
                return object.getInteger("stretchPriority");
            } catch (Exception e) {

            }
        }
        return 0;
    }

    public Tree stretch(Tree tree, List<ContentNode> contentNodes, ContentNode node, String identifier) {
        if (contentNodes != null) {
            for (ContentNode n : contentNodes) {
                String config = n.getConfigData();
                if (config != null) {
                    //节点合并
                    MergeRule rule = parseStretch(config, NODE_CONFIG_KEY_STRETCH);
                    if (rule != null) {
                        // The given node reaches the handler as its needClearNodeList; the
                        // overload below passes null instead.
                        dispatch(tree, n, rule, Collections.singletonList(node));
                    }
                }
            }
        }


        return (tree);
    }

    public Tree stretch(Tree tree, List<ContentNode> contentNodes, String identifier) {
        if (contentNodes != null) {
            for (ContentNode n : contentNodes) {
                String config = n.getConfigData();
                if (config != null) {
                    //节点合并
                    MergeRule rule = parseStretch(config, NODE_CONFIG_KEY_STRETCH);
                    if (rule != null) {
                        dispatch(tree, n, rule, null);
                    }
                }
            }
        }


        return (tree);
    }


    private void fillEmptyNode(Tree tree, ContentNode contentNode, Map<String, Object> dataMap, String identifier) {
        // A node that already holds an object is left unchanged.
        if (contentNode.getObject() != null) {
            return;
        }
        if (contentNode.getObject() == null && contentNode.getUniqueKey() != null) {
            Object data = dataMap.get(contentNode.getUniqueKey());
            if (data != null) {
                // Removing the key marks this data as claimed, so fastInitStretch does not append
                // it as a new node; a node that is not a NodeImpl still consumes the data and gets
                // no object.
                dataMap.remove(contentNode.getUniqueKey());
                if (contentNode instanceof NodeImpl) {
                    ((NodeImpl) contentNode).setObject(data);
                    // updateObjectNode sets the object again under the tree's write lock and drops
                    // the node's "__data" ext entry.
                    tree.updateObjectNode(Collections.singletonList(contentNode.getNodeId()), Collections.singletonList(data));
                }
                return;
            }
        }
        // Without matching data, the adapter registered for the node's type builds the object; a
        // null result leaves the node empty, and a missing adapter is logged and counted.
        NodeAdapter adapter = ModuleManager.getInstance().get(NodeAdapterManager.class, identifier).getNodeDataAdapter(contentNode.getType());
        if (adapter != null) {
            Object result = adapter.createObject(contentNode);
            if (result != null) {
                if (contentNode instanceof NodeImpl) {
                    ((NodeImpl) contentNode).setObject(result);
                    tree.updateObjectNode(Collections.singletonList(contentNode.getNodeId()), Collections.singletonList(result));
                }
            }
        } else {
            MessageLog.e(TAG, "adapter is null|" + contentNode.getType());
            MsgMonitor.commitCount("MessageTree", "NodeAdapterException", contentNode.getType(), 1.0);
        }
    }

    public boolean check(Tree tree, ContentNode joinNode, ContentNode node, String identifier) {
        if (!ContentNodeUtil.isDynamic(node)) {
            // A node that is not dynamic joins only its direct parent.
            return node.getParentId().equals(joinNode.getNodeId());
        }
        String configData = joinNode.getConfigData();
        if (configData != null) {
            MergeRule rule = parseStretch(configData, NODE_CONFIG_KEY_STRETCH);
            if (rule != null) {
                // A dynamic node is judged by the stretch rule in joinNode's config; no config or
                // no rule gives false.
                return dispatchCheck(tree, joinNode, rule, node);
            }
        }
        return false;
    }


    private boolean dispatchCheck(Tree tree, ContentNode joinNode, MergeRule rule, ContentNode node) {
        Handler handler = mHandlerMap.get(rule.getType());
        if (handler != null) {
            // Handler exceptions are logged and count as no match, so one failing rule does not
            // stop the caller.
            try {
                return handler.check(tree, joinNode, rule, node);
            } catch (Exception e) {
                MessageLog.e(TAG, e.toString());
            }
        }
        return false;
    }

    private void dispatch(Tree tree, ContentNode node, MergeRule rule, List<ContentNode> needClearNodeList) {
        Handler handler = mHandlerMap.get(rule.getType());
        if (handler != null) {
            try {
                // A failing handler is logged and swallowed, so the caller's loop goes on to the
                // next node.
                handler.handle(tree, node, rule, needClearNodeList);
            } catch (Exception e) {
                MessageLog.e(TAG, e.toString());
            }
        }
    }

    private MergeRule parseStretch(String config, String nodeConfigKey) {
        if (config == null) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(config);
        if (jsonObject == null) {
            return null;
        }
        // Reads the rule object under the given key, so one config can carry both a
        // "prepareStretch" and a "stretch" rule.
        JSONObject jsObject = jsonObject.getJSONObject(nodeConfigKey);
        if (jsObject == null) {
            return null;
        }
        MergeRule rule = new MergeRule();
        // {"stretch":{"type":"sql","data":"..."}} read with key "stretch" gives a rule handled by
        // SQLMergeRuleHandler; without a "type" key the rule is returned with type and data unset.
        if (jsObject.containsKey("type")) {
            rule.setType(jsObject.getString("type"));
            rule.setData(jsObject.getString("data"));
        }
        return rule;
    }

}
