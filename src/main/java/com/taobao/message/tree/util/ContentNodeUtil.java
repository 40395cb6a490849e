package com.taobao.message.tree.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.NodeAdapterManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.transformer.model.NodeChanged;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Node helpers of the tree: the node's object and data go through the NodeAdapter registered for
 * its type; a node is dynamic when its config says {"dynamic":1} and hidden when its computed
 * "hide" is 1; the views read a node's computed results.
 */
public class ContentNodeUtil {

    private static final String KEY_DYNAMIC = "dynamic";
    private static final String KEY_HIDE = "hide";

    private static NodeAdapter adapter(String type, String identifier) {
        if (type == null || identifier == null) {
            return null;
        }
        NodeAdapterManager manager = ModuleManager.getInstance().get(NodeAdapterManager.class, identifier);
        return manager == null ? null : manager.getNodeDataAdapter(type);
    }

    /** The object of a node of this type built from its data; null when no adapter takes the type. */
    public static Object buildObj(String type, String uniqueKey, Map<String, Object> data, String identifier) {
        NodeAdapter adapter = adapter(type, identifier);
        return adapter == null ? null : adapter.build(uniqueKey, data);
    }

    /** The node's data as its type's adapter gives it; null when no adapter takes the type. */
    public static Map<String, Object> getData(ContentNode node, String identifier) {
        NodeAdapter adapter = node == null ? null : adapter(node.getType(), identifier);
        return adapter == null ? null : adapter.getData(node);
    }

    public static boolean isDynamic(ContentNode node) {
        if (node == null || node.getConfigData() == null) {
            return false;
        }
        Object config = JSON.parse(node.getConfigData());
        return config instanceof JSONObject && ValueUtil.getInteger((JSONObject) config, KEY_DYNAMIC) == 1;
    }

    public static boolean isHide(ContentNode node) {
        return node != null && ValueUtil.getInteger(node.getComputedData(), KEY_HIDE) == 1;
    }

    /** nodeId -> hidden, taken before a job recomputes the nodes, for processChanged. */
    public static Map<String, Boolean> buildHideMap(List<ContentNode> nodeList) {
        Map<String, Boolean> map = new HashMap<>();
        if (nodeList != null) {
            for (ContentNode node : nodeList) {
                map.put(node.getNodeId(), isHide(node));
            }
        }
        return map;
    }

    /**
     * Reports the change as the views see it: a changed node that was hidden and now shows is new,
     * one that showed and is now hidden is removed, one hidden before and after is left out; new
     * nodes that are hidden and removed nodes that were hidden are left out.
     */
    public static void processChanged(NodeChanged nodeChanged, Map<String, Boolean> hideMapBefore) {
        if (nodeChanged == null) {
            return;
        }
        List<ContentNode> newList = nodeChanged.getNewNodeList() == null ? new ArrayList<>() : nodeChanged.getNewNodeList();
        List<ContentNode> removeList = nodeChanged.getRemoveNodeList() == null ? new ArrayList<>() : nodeChanged.getRemoveNodeList();
        for (Iterator<ContentNode> it = newList.iterator(); it.hasNext(); ) {
            if (isHide(it.next())) {
                it.remove();
            }
        }
        for (Iterator<ContentNode> it = removeList.iterator(); it.hasNext(); ) {
            if (wasHidden(hideMapBefore, it.next())) {
                it.remove();
            }
        }
        if (nodeChanged.getChangedNodeList() != null) {
            for (Iterator<ContentNode> it = nodeChanged.getChangedNodeList().iterator(); it.hasNext(); ) {
                ContentNode node = it.next();
                boolean before = wasHidden(hideMapBefore, node);
                boolean now = isHide(node);
                if (before && now) {
                    it.remove();
                } else if (before) {
                    it.remove();
                    newList.add(node);
                } else if (now) {
                    it.remove();
                    removeList.add(node);
                }
            }
        }
        nodeChanged.setNewNodeList(newList);
        nodeChanged.setRemoveNodeList(removeList);
    }

    private static boolean wasHidden(Map<String, Boolean> hideMap, ContentNode node) {
        return hideMap != null && Boolean.TRUE.equals(hideMap.get(node.getNodeId()));
    }

    public static void fillViewMap(List<ContentNode> nodeList) {
        if (nodeList != null) {
            for (ContentNode node : nodeList) {
                fillViewMap(node);
            }
        }
    }

    /** The view map gets the node's computed results ("view.title", "sort.key", "hide", ...). */
    public static void fillViewMap(ContentNode node) {
        if (node == null) {
            return;
        }
        Map<String, Object> viewMap = new HashMap<>();
        if (node.getComputedData() != null) {
            viewMap.putAll(node.getComputedData());
        }
        node.setViewMap(viewMap);
    }
}
