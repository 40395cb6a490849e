/*
 * Chooses which in-app notification class to build for an incoming message. The conversation-based
 * createNotification first records a BuildModel trace for the bundle's push trace id. It then
 * dispatches on the conversation's entity type, channel type and biz type, or parses the bundle's
 * "body" payload when there is no conversation. The second overload wraps its arguments in an
 * ActionNotification.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.os.Bundle;

import com.taobao.message.chat.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgCenterUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.taobao.message.push.PushUtility;

import java.util.Map;

public class InnerNotificaitonFactory {
  /**
   * When true, every call to the conversation-based createNotification returns a fixed
   * ActionNotification instead of dispatching.
   */
  public static boolean isTestActionOn = false;

  private static final String TAG = "NotificationFactory";

  /**
   * 按会话类型创建应用内通知
   * @param conversation MessageKit Conversation
   * @return MessageNotification 无匹配类型时为null
   */
  public static MsgCenterInnerNotification createNotification(Conversation conversation, String title, String content, String msgId, Bundle param) {
    MsgCenterInnerNotification messageNotification = null;
    if(param != null){
      PushUtility.commitTrace(param.getString("PushTraceId"),"BuildModel",null, null);
    }
    try {
      if (isTestActionOn) {
        String picUrl = "https://avatar.example/avatar/getAvatar.do?userId=10000000&width=80&height=80&type=sns";
        return InnerNotificaitonFactory.createNotification(picUrl, title, content, param, "去圆桌", "", "ceshi", "ceshi", 0, 0);
      }
      // Selection: "U" with "im_cc" gives FamilyNotification when bizType is "10002", otherwise
      // PrivateNotificaiton. "U" with "im_bc" gives WxPrivateNotification. "P", "UU" and "PU" give
      // ImbaNotification. "G", other channels and other entity types give null.
      if (conversation == null) {
        //无会话时解析payload
        if (param != null) {
          String payload = param.getString("body");
          // Without a conversation, the bundle's "body" string is parsed; a null map or a null
          // bundle leaves the result null.
          Map<String, String> payloadMap = MsgCenterUtils.parseBody(payload);
          if (payloadMap != null) {
            messageNotification = new AgooNotificationV2(title, content, payloadMap, param, msgId, payload);
          }
        }
      } else if ("U".equals(conversation.getConversationIdentifier().getEntityType())) {
        if ("im_cc".equals(conversation.getChannelType())) {
          // String.valueOf turns the biz type into text before the compare, so bizType "10002"
          // picks the family banner.
          if ("10002".equals(String.valueOf(conversation.getConversationIdentifier().getBizType()))){
            messageNotification = new FamilyNotification(title, content, conversation, param, msgId);
          }else {
            messageNotification = new PrivateNotificaiton(title, content, conversation, param, msgId);
          }
        } else if ("im_bc".equals(conversation.getChannelType())) {
          messageNotification = new WxPrivateNotification(title, content, conversation, param, msgId);
        }
      } else if ("G".equals(conversation.getConversationIdentifier().getEntityType())) {
        //群会话不弹通知
      } else if ("P".equals(conversation.getConversationIdentifier().getEntityType())
                || "UU".equals(conversation.getConversationIdentifier().getEntityType())
                || "PU".equals(conversation.getConversationIdentifier().getEntityType())) {
        //imba通知
        messageNotification = new ImbaNotification(title, content, conversation, param, msgId);
      }

    } catch (Exception e) {
      // Any exception, such as one from a conversation with no identifier, is logged and the value
      // built so far is returned, normally null.
      MessageLog.e(TAG, e);
    }
    return messageNotification;
  }

  /**
   * Passes every argument straight to ActionNotification; the test path above calls it with fixed
   * values.
   */
  public static MsgCenterInnerNotification createNotification(String url, String title, String content, Bundle param, String buttonText, String buttonUrl, String category, String messageId, long autoCancelTime, int bgRes) {
    return new ActionNotification(url, title, content, param, buttonText, buttonUrl, category, messageId, autoCancelTime, bgRes);

  }
}
