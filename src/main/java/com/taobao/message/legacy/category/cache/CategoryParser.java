/*
 * Rebuilds CategoryModel trees from a JSON array string, the form the list cache reads back from
 * storage. Each element supplies actionUrl, component, a data map, a nested categoryModels array
 * parsed by recursion, and a context object turned into a NodeImpl. The context type picks the
 * node's object: a Folder for "folder", a Conversation for the three conversation types, nothing
 * otherwise. Elements raising JSONException are logged and dropped, so the result may be shorter
 * than the input; a null array yields null.
 */
package com.taobao.message.legacy.category.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.legacy.category.model.CategoryModel;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.folder.Folder;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

public class CategoryParser {
    private static final String TAG = "CategoryParser";
    /**
     * Entry point for the cache's init listener; delegates to the array overload.
     */
    public static List<CategoryModel> parse(String json) {
        JSONArray array = JSON.parseArray(json);
        return parse(array);
    }


    /**
     * A missing or empty nested categoryModels array leaves the model's default empty list, never
     * null.
     */
    private static List<CategoryModel> parse(JSONArray array) {
        if (array != null) {
            List<CategoryModel> list = new ArrayList<>();
            for (int i = 0; i < array.size(); ++i) {
                // The try covers one element, so a malformed element is skipped without aborting
                // the rest.
                try {
                    JSONObject object = array.getJSONObject(i);
                    CategoryModel model = new CategoryModel();
                    model.actionUrl = object.getString("actionUrl");
                    model.component = object.getString("component");
                    JSONObject dataJsonObject = object.getJSONObject("data");
                    if (dataJsonObject != null) {
                        // Entries are copied into the model's own HashMap rather than replacing
                        // it.
                        model.data.putAll(dataJsonObject);
                    }
                    JSONArray categoryModelArray = object.getJSONArray("categoryModels");
                    if (categoryModelArray != null && categoryModelArray.size() > 0) {
                        model.categoryModels = parse(categoryModelArray);
                    }
                    // Every parsed model gets a NodeImpl context, left empty when the element has
                    // no context field.
                    NodeImpl node = new NodeImpl();
                    model.context = node;
                    JSONObject nodeJsonObject = object.getJSONObject("context");
                    if (nodeJsonObject != null) {
                        node.setNodeId(nodeJsonObject.getString("nodeId"));
                        node.setParentId(nodeJsonObject.getString("parentId"));
                        node.setType(nodeJsonObject.getString("type"));
                        node.setUniqueKey(nodeJsonObject.getString("uniqueKey"));
                        if (dataJsonObject != null) {
                            // The node's view map receives the same data entries as the model.
                            node.getViewMap().putAll(dataJsonObject);
                        }
                        String type = node.getType();
                        if ("folder".equals(type)) {
                            JSONObject objectObject = nodeJsonObject.getJSONObject("object");
                            if (objectObject == null) {
                                throw new JSONException("missing object for type " + type);
                            }
                            Folder folder = new Folder();
                            // A folder or conversation node without an "object" field is logged
                            // and skipped as a malformed element.
                            folder.setFolderId(objectObject.getString("folderId"));
                            node.setObject(folder);
                        } else if ("conv-im_cc".equals(type) || "conv-im_bc".equals(type) || "conv-imba".equals(type)) {
                            JSONObject objectObject = nodeJsonObject.getJSONObject("object");
                            if (objectObject == null) {
                                throw new JSONException("missing object for type " + type);
                            }
                            Conversation conversation = new Conversation();
                            conversation.setConversationCode(objectObject.getString("conversationCode"));
                            JSONObject codeObject = objectObject.getJSONObject("conversationIdentifier");
                            // The identifier is set only when both conversationIdentifier and its
                            // target are present; otherwise the conversation keeps its code,
                            // channel, time and status without one.
                            if (codeObject != null) {
                                String bizType = codeObject.getString("bizType");
                                String entityType = codeObject.getString("entityType");
                                JSONObject targetObject = codeObject.getJSONObject("target");
                                if (targetObject != null) {
                                    Target target = Target.obtain(
                                            targetObject.getString("type")
                                            , targetObject.getString("targetId"));
                                    ConversationIdentifier identifier = new ConversationIdentifier(target, bizType, entityType);
                                    conversation.setConversationIdentifier(identifier);
                                }
                            }
                            conversation.setChannelType(objectObject.getString("channelType"));
                            // getLongValue and getIntValue give 0 for missing fields, so absent
                            // modifyTime or status become 0.
                            conversation.setModifyTime(objectObject.getLongValue("modifyTime"));
                            conversation.setStatus(objectObject.getIntValue("status"));
                            node.setObject(conversation);
                        } else {
                            // An unsupported type is only logged; the model is still added, with a
                            // node that has no object.
                            MessageLog.e(TAG, "not support type");
                        }
                    }
                    list.add(model);
                } catch (JSONException e) {
                    MessageLog.e(TAG, e.toString());
                }
            }
            return list;
        }
        return null;
    }


}
