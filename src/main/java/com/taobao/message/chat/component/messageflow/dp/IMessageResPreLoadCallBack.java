/*
 * Receives the message list once its resource preloading completes or is skipped.
 */
package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * 消息资源下载callback
 */
public interface IMessageResPreLoadCallBack {

    void onMessageResLoadComplete(List<Message> messages);

}
