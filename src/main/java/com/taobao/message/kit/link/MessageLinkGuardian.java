/*
 * Reports message-link failures by writing a single error log line under the "MessageLink." tag.
 * Each monitor method puts the user nick and, where given, a message id into a small map and
 * appends it after the code and message. getMonitorTag builds a per-user tag by prefixing the user
 * id.
 */
package com.taobao.message.kit.link;

import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

public class MessageLinkGuardian {

    public static final String MONITOR_TAG = "MessageLink.";

    public static final String MONITOR_MODULE = "MessageLink";

    /**
     * dataPipe消息加载监控
     */
    public static void msgDPLoadMonitor(String errCode, String UserNick, String msg, String dpMsgId) {
        Map<String, String> args = new HashMap<>(2);
        args.put("Identifier", UserNick);
        args.put("ExtInfo", dpMsgId);
        // Example: code "100005", msg "x" logs as 100005----x----{Identifier=..., ExtInfo=...},
        // with the map's order left to HashMap.
        MessageLog.e(MONITOR_TAG, errCode + "----" + msg + "----" + args);
    }

    /**
     * 消息转换相关的监控
     */
    public static void msgConvertMonitor(String errCode, String UserNick, String msg) {
        Map<String, String> args = new HashMap<>(2);
        args.put("UserNick", UserNick);
        MessageLog.e(MONITOR_TAG, errCode + "----" + msg + "----" + args);
    }

    /**
     * 消息转换相关的监控
     */
    public static void msgConvertMonitor(String errCode, String UserNick, String msg, String dpMsgId) {
        Map<String, String> args = new HashMap<>(2);
        args.put("UserNick", UserNick);
        args.put("ExtInfo", dpMsgId);
        // Unlike the three-argument overload, this one separates the parts with "|" instead of
        // "----".
        MessageLog.e(MONITOR_TAG, errCode+"|"+msg+"|" + args);
    }


    /**
     * Example: UserId "42" gives "42MessageLink."; a null id gives "nullMessageLink.".
     */
    public static String getMonitorTag(String UserId) {
        StringBuilder tag = new StringBuilder();
        tag.append(UserId);
        tag.append(MONITOR_TAG);
        return tag.toString();
    }
}
