package com.taobao.taobao.message.push;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a failed message send (or push step) to the SDK's monitor as an error with its details:
 * the module and point it failed at, the error, and the values that say what was being sent.
 * Nothing is reported while no monitor is set.
 */
public class MessageSendMonitor {

    /** A send of a channel's message by userId failed at point (image, video, audio ...). */
    public static void reportSendFail(String module, String channelType, String userId, String point,
                                      String errorCode, String errorMsg, Map<String, Object> ext) {
        Map<String, Object> info = new HashMap<>();
        if (ext != null) {
            info.putAll(ext);
        }
        info.put("channelType", channelType);
        report(module, point, userId, errorCode, errorMsg, info);
    }

    public static void report(String module, String point, String userId, String errorCode, String errorMsg,
                              Map<String, Object> ext) {
        MonitorProvider provider = ConfigManager.getInstance().getMonitorAdapter();
        if (provider == null) {
            return;
        }
        provider.monitorError(new MonitorErrorParam.Builder(module, point, errorCode, errorMsg).userId(userId).extInfo(ext).build());
    }
}
