/*
 * Integer ids that tell template message kinds apart, kept as constants so the kinds can be
 * compared by number.
 */
package com.taobao.message.chat.component.messageflow.view.extend.template;

public class WXMsgTemplateType {
    public static final int PluginNotifyTypeURL_V2 = 20001;
    public static final int PluginNotifyTypeHTML_V2 = 20002;
    public static final int PluginNotifyTypeCloudAutoReply = 20013;//云端自动回复
    public static final int PluginNotifyTypeFlexGrid = 20014;
}
