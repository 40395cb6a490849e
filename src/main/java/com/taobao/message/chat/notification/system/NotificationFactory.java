/*
 * Picks the notification class for a conversation from its identifier's entity type and constructs
 * it, returning null when no class matches. Before that, it commits the BuildModel trace stage
 * using the PushTraceId that the caller put in the parameters.
 */
package com.taobao.message.chat.notification.system;

import android.os.Bundle;

import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.INotification;
import com.taobao.message.chat.notification.system.base.MsgCenterNotification;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.taobao.message.push.PushUtility;

public class NotificationFactory {
    private static final String TAG = "NotificationFactory";

    public static INotification createNotification(Conversation conversation, String title, String content, Bundle param, FullLinkPushContext fullLinkPushContext) {
        MsgCenterNotification notification = null;

        if (null != param) {
            PushUtility.commitTrace(param.getString("PushTraceId"), "BuildModel", null, null);
        }

        try {
            // "G" builds a group notification and "U" a private one, while "P", "UU" or "PU" build
            // the other kind. Any other type leaves the result null.
            if ("G".equals(conversation.getConversationIdentifier().getEntityType())) {
                notification = new GroupNotification(title, content, conversation, param, fullLinkPushContext);
            } else if ("U".equals(conversation.getConversationIdentifier().getEntityType())) {
                notification = new PrivateNotification(title, content, conversation, param, fullLinkPushContext);
            } else if ("P".equals(conversation.getConversationIdentifier().getEntityType())||"UU".equals(conversation.getConversationIdentifier().getEntityType())||"PU".equals(conversation.getConversationIdentifier().getEntityType())) {
                notification = new ImbaNotification(title, content, conversation, param, fullLinkPushContext);
            }
        } catch (Exception e) {
            MessageLog.e(TAG, e, new Object[0]);
        }
        return notification;
    }
}
