/*
 * Packs a target id, biz type, conversation code and load size into a new map for monitoring. The
 * load size is stored as a string, e.g. 20 becomes "20".
 */
package com.taobao.message.chat.component.messageflow.dp;

import java.util.HashMap;
import java.util.Map;

/**
 * Util for monitor info
 *
 */

public class MessageMonitorHelper {

    public static Map<String, Object> getMonitorInfoMap(String targetId,String bizType,String conversationCode,int loadSize){
        Map<String, Object> map = new HashMap<>();
        map.put("targetId", targetId);
        map.put("bizType", bizType);
        map.put("conversationCode", conversationCode);
        map.put("loadSize", loadSize + "");
        return map;
    }
}
