/*
 * Each static method builds a new map holding the current login user id under both anchor_id and
 * user_id, then passes it to UT.utCustom with "Page_message", a numeric code, an event name and
 * two empty strings. No state is kept between calls, and the methods differ only in the code and
 * the event name.
 */
package com.taobao.live4anchor.push.message;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UT;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报小店用户行为
 */
public class XDReportUtil {

    //小店首页展示
    public static void reportLiveShopHome() {
        // A new map on every call, so no parameters carry over from one event to the next.
        Map<String, String> params = new HashMap<>();
        // Both keys get the same value, read from Login when the method runs, not when the class
        // loads.
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // This event and three others (NotifyEXP, NotifySetting, Chat) use code 2201; the other
        // seven methods use 2101.
        UT.utCustom(
                "Page_message",
                2201,
                "message_LiveShopHome",
                "",
                "", params);
    }

    //小店设置
    public static void reportLiveShopSetting() {
        // Same map shape as the home event; only the code and event name below differ.
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // Event names are sent as exact strings; this one starts with a lowercase "liveShop",
        // unlike "message_LiveShopHome".
        UT.utCustom(
                "Page_message",
                2101,
                "message_liveShopSetting",
                "",
                "", params);
    }

    //小店搜索
    public static void reportLiveShopSearch() {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // Code 2101, like the setting and list events.
        UT.utCustom(
                "Page_message",
                2101,
                "message_liveShopSearch",
                "",
                "", params);
    }

    //小店通知列表页展示
    public static void reportLiveShopList() {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // Sent with code 2101 and the same two keys as every other method here.
        UT.utCustom(
                "Page_message",
                2101,
                "message_liveShopList",
                "",
                "", params);
    }

    //小店通知详情页展示
    public static void reportLiveShopNotify() {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // The detail event name ends in "Notify", which differs from the "Show_liveShopNotify_EXP"
        // exposure event below.
        UT.utCustom(
                "Page_message",
                2101,
                "message_liveShopNotify",
                "",
                "", params);
    }

    //小店通知曝光
    public static void reportLiveShopNotifyEXP() {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // This is the only event name here that does not begin with "message_"; it uses code 2201.
        UT.utCustom(
                "Page_message",
                2201,
                "Show_liveShopNotify_EXP",
                "",
                "", params);
    }

    //小店通知列表，“全部已读”按钮
    public static void reportLiveShopClearUnread() {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // Code 2101 with the event name "message_liveShopClearUnread".
        UT.utCustom(
                "Page_message",
                2101,
                "message_liveShopClearUnread",
                "",
                "", params);
    }

    //小店通知列表，“删除”按钮
    public static void reportLiveShopRemoveAll() {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // Code 2101 with the event name "message_liveShopRemoveAll".
        UT.utCustom(
                "Page_message",
                2101,
                "message_liveShopRemoveAll",
                "",
                "", params);
    }

    //小店欢迎消息
    public static void reportLiveShopWelcomeMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // Code 2101 with the event name "message_liveShopWelcomeMessage".
        UT.utCustom(
                "Page_message",
                2101,
                "message_liveShopWelcomeMessage",
                "",
                "", params);
    }

    //小店通知设置入口
    public static void reportLiveShopNotifySetting() {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // One of the four methods that use code 2201.
        UT.utCustom(
                "Page_message",
                2201,
                "message_liveShopNotifySetting",
                "",
                "", params);
    }

    //小店消息列表页
    public static void reportLiveShopChat() {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        // Last of the four 2201 events. Adding a new event here means copying this block with its
        // own code and name.
        UT.utCustom(
                "Page_message",
                2201,
                "message_liveShopChat",
                "",
                "", params);
    }
}
