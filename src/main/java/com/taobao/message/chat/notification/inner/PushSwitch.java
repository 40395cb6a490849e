package com.taobao.message.chat.notification.inner;

import android.text.TextUtils;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's push switches of one account, per kind of chat: shop (im_bc), single (im_cc, "U") and
 * group (im_cc, "G") chats. All are on until the user's reject settings turn one off.
 */
public class PushSwitch {

    private static final Map<String, PushSwitch> sInstances = new HashMap<>();

    public boolean bcEnable = true;
    public boolean ccEnable = true;
    public boolean ccGroupEnable = true;

    public static synchronized PushSwitch getInstance(String identifier) {
        PushSwitch pushSwitch = sInstances.get(identifier);
        if (pushSwitch == null) {
            pushSwitch = new PushSwitch();
            sInstances.put(identifier, pushSwitch);
        }
        return pushSwitch;
    }

    /** Whether a push of conversation may be shown; conversations of other channels always may. */
    public static boolean getSwitch(PushSwitch pushSwitch, Conversation conversation) {
        if (pushSwitch == null || conversation == null) {
            return true;
        }
        String channelType = conversation.getChannelType();
        if (TextUtils.equals(channelType, "im_bc")) {
            return pushSwitch.bcEnable;
        }
        if (TextUtils.equals(channelType, "im_cc") && conversation.getConversationIdentifier() != null) {
            String entityType = conversation.getConversationIdentifier().getEntityType();
            if (TextUtils.equals(entityType, "U")) {
                return pushSwitch.ccEnable;
            }
            if (TextUtils.equals(entityType, "G")) {
                return pushSwitch.ccGroupEnable;
            }
        }
        return true;
    }
}
