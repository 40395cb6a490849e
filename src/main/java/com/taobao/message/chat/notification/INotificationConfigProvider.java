/*
 * Supplies notification settings: icon resources, the inner-notify switch, a navigation URL, and
 * per-message pop suppression.
 */
package com.taobao.message.chat.notification;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public interface INotificationConfigProvider {

    int getSmallIconRes();

    int getLargeIconRes();

    boolean isOpenInnerCustomerNotify();

    String customNavUrl();

    boolean unNeedPop(Conversation conversation, Message msg);
}
