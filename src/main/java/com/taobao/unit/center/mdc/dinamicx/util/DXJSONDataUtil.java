package com.taobao.unit.center.mdc.dinamicx.util;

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
}
