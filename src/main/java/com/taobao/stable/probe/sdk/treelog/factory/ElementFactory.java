/*
 * Builds a NodeElement from a loosely typed parameter map. The node type decides which point keys
 * are required: a root needs rPoint, a branch also needs bPoint, and a leaf also needs lPoint. A
 * missing required key raises an exception whose message carries the type and the params
 * serialized to JSON. The optional rSubPoint, describe and ext values are applied only after the
 * element is built.
 */
package com.taobao.stable.probe.sdk.treelog.factory;

import com.alibaba.fastjson.JSON;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.util.Map;

public class ElementFactory {

    public static NodeElement createNodeElement(NodeType nodeType, Map<String, Object> params) throws Exception {
        NodeElement nodeElement = null;
        // All keys are read up front and any value type is accepted; values are later turned into
        // text with String.valueOf, so an Integer 7 becomes "7".
        Object rPoint = params.get("rPoint");
        Object rSubPoint = params.get("rSubPoint");
        Object bPoint = params.get("bPoint");
        Object lPoint = params.get("lPoint");
        Object describe = params.get("describe");
        Object ext = params.get("ext");
        switch (nodeType) {
            case Root:
                if (rPoint == null) {
                    throw StableProbeLog.exception(
                            "ElementFactory Create Node Element Error NodeType:" + nodeType + ",Params:" + JSON.toJSONString(params));
                }
                nodeElement = new NodeElement(String.valueOf(rPoint));
                break;

            case Branch:
                if (rPoint == null || bPoint == null) {
                    throw StableProbeLog.exception(
                            "ElementFactory Create Node Element Error NodeType:" + nodeType + ",Params:" + JSON.toJSONString(params));
                }
                nodeElement = new NodeElement(String.valueOf(rPoint), String.valueOf(bPoint));
                break;

            case Leaf:
                if (rPoint == null || bPoint == null || lPoint == null) {
                    throw StableProbeLog.exception(
                            "ElementFactory Create Node Element Error NodeType:" + nodeType + ",Params:" + JSON.toJSONString(params));
                }
                // Example: {rPoint:"a", bPoint:"b"} passes the Branch case but fails here as a
                // Leaf, because lPoint is null.
                nodeElement = new NodeElement(String.valueOf(rPoint), String.valueOf(bPoint), String.valueOf(lPoint));
                break;
        }
        // Reached when the node type has no case in the switch above, which leaves nodeElement
        // unset.
        if (nodeElement == null) {
            throw StableProbeLog.exception("ElementFactory Create Node Element Type Error NodeType:" + nodeType + ",Params:" + JSON.toJSONString(params));
        }
        if (rSubPoint != null) {
            nodeElement.setSubRootPoint(String.valueOf(rSubPoint));
        }
        if (describe != null) {
            nodeElement.setDescribe(String.valueOf(describe));
        }
        // ext must already be a Map; any other non-null value, such as a String, is rejected
        // rather than converted.
        if (ext != null) {
            if (ext instanceof Map) {
                nodeElement.setExt((Map<String, Object>) ext);
            } else {
                throw StableProbeLog.exception("ElementFactory Create Node Element Ext Error NodeType:" + nodeType + ",Params:" + JSON.toJSONString(params));
            }
        }
        return nodeElement;
    }
}
