package com.taobao.unit.center.mdc.dinamicx.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * The data a DinamicX message card renders from.
 */
public class DXJSONDataUtil {

    /**
     * The message's original data (its card body: wxTplUrl, wxData, ...) as a JSON object of its
     * own, so the card adapters may add fields without writing into the message.
     */
    public static JSONObject getMessageBasicData(Message message) {
        Map<String, Object> originalData = message.getOriginalData();
        return originalData == null ? new JSONObject() : new JSONObject(new HashMap<>(originalData));
    }

    /**
     * The V2 card layouts (64001 and 211001, the "support_dynamicx_layouts_V2" ones that the DinamicX
     * message component renders) read their goods as "items" and "listData", the shape the
     * multi-goods card (211001) gets from its converter. A single-goods card's (64001) data is one
     * goods: it gets both lists holding that goods with its itemId, the list entry also with its link
     * (actionUrl, else extActionUrl, else the text), as the quoted card builds them. Data that already
     * holds both lists is left as it is.
     */
    public static void optMessageUiDataV2(JSONObject uiData, Message message) {
        if (uiData == null || message == null || message.getMsgType() != 64001
                || (uiData.containsKey("items") && uiData.containsKey("listData"))) {
            return;
        }
        Map<String, Object> originalData = message.getOriginalData();
        if (originalData == null) {
            originalData = new HashMap<>();
        }
        JSONObject item = new JSONObject();
        item.putAll(uiData);
        item.put("itemId", originalData.get("itemId"));
        JSONObject listItem = new JSONObject();
        listItem.putAll(item);
        if (originalData.containsKey("actionUrl")) {
            listItem.put("actionUrl", originalData.get("actionUrl"));
        } else if (originalData.containsKey("extActionUrl")) {
            listItem.put("actionUrl", originalData.get("extActionUrl"));
        } else if (originalData.containsKey("text")) {
            listItem.put("actionUrl", originalData.get("text"));
        }
        JSONArray items = new JSONArray();
        items.add(item);
        JSONArray listData = new JSONArray();
        listData.add(listItem);
        uiData.put("items", items);
        uiData.put("listData", listData);
    }
}
