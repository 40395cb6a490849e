package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Message UI monitor points: runtime errors go to the configured IRTExceptionHandler, the message
 * list load statistics to MsgMonitor. startTime is the start mark the chat page's load log measures
 * from.
 */
public class MessageMonitor {

    public static long startTime;

    public static void submitRTError(MsgRTExceptionInfo exceptionInfo) {
        IRTExceptionHandler handler = ConfigManager.getInstance().getRTExceptionHandler();
        if (handler != null) {
            handler.onRTException(exceptionInfo);
        }
    }

    public static void commitMessageLoadStat(String type, String entityType, long useTime, long firstOnDataTime, int size) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("type", type);
        dimensions.put("entityType", entityType);
        Map<String, Double> measures = new HashMap<>();
        measures.put("useTime", (double) useTime);
        measures.put("firstOnDataTime", (double) firstOnDataTime);
        measures.put("size", (double) size);
        MsgMonitor.commitStat("MessageUI", "messageLoad", dimensions, measures);
    }
}
