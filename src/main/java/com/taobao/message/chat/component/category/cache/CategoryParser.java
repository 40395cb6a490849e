/*
 * Turns a JSON array string back into a tree of CategoryModel entries, the form
 * CategoryListCacheImpl reads from its store. The public parse lets fastjson build a JSONArray and
 * hands it to the private parse. That method walks each element, fills actionUrl, component and
 * data, recurses into non-empty categoryModels and attaches a NodeImpl as context. The node's type
 * decides its object: a Folder for "folder", a Conversation for the three conversation types, and
 * none otherwise. A JSONException inside one element drops only that element; the rest of the
 * array is still parsed.
 */
package com.taobao.message.chat.component.category.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.folder.Folder;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

public class CategoryParser {

    private static final String TAG = "CategoryParser";

    public static List<CategoryModel> parse(String cacheData) {
        JSONArray jsonArray = JSON.parseArray(cacheData);
        // When parseArray gives null, the private parse returns null too.
        return parse(jsonArray);
    }

    private static List<CategoryModel> parse(JSONArray jsonArray) {
        // A null array yields null, while an array whose every element fails yields an empty list.
        if (jsonArray != null) {
            List<CategoryModel> models = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                // The try wraps one element, so a failure leaves out that entry but keeps its
                // siblings and their order.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CategoryModel model = new CategoryModel();
                    //actionUrl
                    model.actionUrl = jsonObject.getString("actionUrl");
                    model.component = jsonObject.getString("component");
                    //data
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson != null) {
                        model.data.putAll(dataJson);
                    }
                    JSONArray subArray = jsonObject.getJSONArray("categoryModels");
                    // Absent or empty children leave categoryModels unset; a nested element that
                    // fails is dropped from its own level only.
                    if (subArray != null && subArray.size() > 0) {
                        model.categoryModels = parse(subArray);
                    }

                    // Every kept entry gets a NodeImpl, even without a "context" key; in that case
                    // the node has no ids, type or object.
                    NodeImpl node = new NodeImpl();
                    model.context = node;
                    JSONObject nodeJson = jsonObject.getJSONObject("context");
                    if (nodeJson != null) {
                        node.setNodeId(nodeJson.getString("nodeId"));
                        node.setParentId(nodeJson.getString("parentId"));
                        node.setType(nodeJson.getString("type"));
                        node.setUniqueKey(nodeJson.getString("uniqueKey"));
                        // The data map is copied into both model.data and the node's view map, so
                        // the two start with the same keys.
                        if (dataJson != null) {
                            node.getViewMap().putAll(dataJson);
                        }
                        String type = node.getType();
                        if ("folder".equals(type)) {
                            // A folder node must carry "object"; if it is missing, the entry is
                            // logged and skipped.
                            JSONObject objectJson = nodeJson.getJSONObject("object");
                            if (objectJson == null) {
                                throw new JSONException("missing object for type " + type);
                            }
                            Folder folder = new Folder();
                            folder.setFolderId(objectJson.getString("folderId"));
                            node.setObject(folder);
                        } else if ("conv-im_cc".equals(type) || "conv-im_bc".equals(type) | "conv-imba".equals(type)) {
                            JSONObject objectJson = nodeJson.getJSONObject("object");
                            if (objectJson == null) {
                                throw new JSONException("missing object for type " + type);
                            }
                            Conversation conversation = new Conversation();
                            conversation.setConversationCode(objectJson.getString("conversationCode"));
                            JSONObject identifierJson = objectJson.getJSONObject("conversationIdentifier");
                            // The identifier is set only when both "conversationIdentifier" and
                            // its "target" are present; otherwise the conversation has a code but
                            // no identifier.
                            if (identifierJson != null) {
                                String bizType = identifierJson.getString("bizType");
                                String entityType = identifierJson.getString("entityType");
                                JSONObject targetJson = identifierJson.getJSONObject("target");
                                if (targetJson != null) {
                                    String targetType = targetJson.getString("type");
                                    String targetId = targetJson.getString("targetId");
                                    Target target = Target.obtain(targetType, targetId);
                                    ConversationIdentifier conversationIdentifier = new ConversationIdentifier(target, bizType, entityType);
                                    conversation.setConversationIdentifier(conversationIdentifier);
                                }
                            }
                            conversation.setChannelType(objectJson.getString("channelType"));
                            // fastjson's getLongValue and getIntValue give 0 for a missing key, so
                            // an absent modifyTime or status becomes 0.
                            conversation.setModifyTime(objectJson.getLongValue("modifyTime"));
                            conversation.setStatus(objectJson.getIntValue("status"));
                            node.setObject(conversation);
                        } else {
                            // Unknown types are only logged; the entry is still added, with a node
                            // that has no object.
                            MessageLog.e(TAG, "not support type");
                        }
                    }
                    models.add(model);
                } catch (JSONException e) {
                    MessageLog.e(TAG, e.toString());
                }
            }
            return models;
        }
        return null;
    }
}
