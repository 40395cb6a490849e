/*
 * Reports a monitoring error when a chat's first page of messages comes back empty even though the
 * runtime params said the conversation had unread messages. The expected count is read once at
 * mount, then each bubble event is checked by name before going on to the parent handler.
 */
package com.taobao.message.uibiz.chat.pass;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportExtension
public class MessageLoadMonitorFeature extends ChatBizFeature {
    public final static String NAME = "extension.message.chat.MessageLoadMonitorFeature";

    /**
     * Count read from the runtime params at mount; zero or less turns the empty-page check off.
     */
    private long unreadCunt;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        unreadCunt = componentGroup.getRuntimeContext().getParam().getInt("monitor_conversation_size");

    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "event.message.first.page")) {
            List messageList = (List)event.object;
            // Fires only when messages were expected and the page list is null or empty, e.g. a
            // count of 3 with an empty list.
            if (unreadCunt>0&&(messageList==null||messageList.size()<=0)){
                Map<String, Object> extInfo = new HashMap<>();
                extInfo.put("conversationCode",mConversation.getConversationCode());
                extInfo.put("unreadCount",unreadCunt);
                MessageLog.e("messageUILoad"," "+mConversation.getConversationCode()+" load message is error "+unreadCunt);
                // The error is grouped by channel type, so a channel type of 1 reports under
                // module Message_1 with code -30001.
                MonitorErrorParam params = new MonitorErrorParam.Builder("Message_"+mConversation.getChannelType(),"load_message_size", String.valueOf(-30001)," load message is error ").extInfo(extInfo).build();
                MonitorProvider provider = ConfigManager.getInstance().getMonitorAdapter();
                if (provider != null) {
                    provider.monitorError(params);
                }
            }
        }
        // The event always continues to the parent handler, so the check never consumes it.
        return super.handleEvent(event);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
