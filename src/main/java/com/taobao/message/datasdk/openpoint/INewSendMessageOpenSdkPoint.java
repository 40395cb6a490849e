/*
 * Extension contract around message sending, looked up per channel through DataOpenPointManager.
 * SendMessageOpenPointHelper chains onMsgSendBefore across the implementations, each getting the
 * previous one's list. An implementation must call the callback once, or the final before-send
 * callback is never reached. onMessageSend receives progress after sending, on a background
 * executor.
 */
package com.taobao.message.datasdk.openpoint;

import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

/**
 * @Description 消息发送openpoint
 */
public interface INewSendMessageOpenSdkPoint extends IBaseSdkPoint {

    /**
     * 消息发送回调前的调用，异步回调
     * @param conversation conversation data
     * @param sendMessageModelList send message list
     * @param openPointCallBack callback
     */
    void onMsgSendBefore(Conversation conversation, List<SendMessageModel> sendMessageModelList,
                         OpenPointCallBack<List<SendMessageModel>> openPointCallBack);

    /**
     * 消息发送进度回调
     * @param sendMessageResultList send progress list
     */
    void onMessageSend(Conversation conversation, List<SendMessageProgress> sendMessageResultList);

    /**
     * Reports a failed send with its error code, message and extra data.
     */
    void onMessageSendErrorCallBack(Conversation conversation, List<SendMessageModel> sendMessageModelList, String code, String errorMessage, Object data);
}
