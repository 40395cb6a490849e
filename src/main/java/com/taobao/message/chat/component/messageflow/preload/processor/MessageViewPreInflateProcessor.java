package com.taobao.message.chat.component.messageflow.preload.processor;

import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * The message resource processor that pre-inflates message views, one for the app
 * (ChatModule registers it, the message flow clears it when it unmounts). No message view in the
 * tree takes a pre-inflated view, so it holds none: it hands the messages on as they are.
 */
public class MessageViewPreInflateProcessor implements IMessageResProcessor {

    private static volatile MessageViewPreInflateProcessor sInstance;

    public static MessageViewPreInflateProcessor getInstance() {
        if (sInstance == null) {
            synchronized (MessageViewPreInflateProcessor.class) {
                if (sInstance == null) {
                    sInstance = new MessageViewPreInflateProcessor();
                }
            }
        }
        return sInstance;
    }

    private MessageViewPreInflateProcessor() {
    }

    @Override
    public void dealMessageRes(Map<String, Object> extra, Conversation conversation, List<Message> list, IMessageResCallBack callBack) {
        if (callBack != null) {
            callBack.onMessageResResult(extra, conversation, list);
        }
    }

    /**
     * Drops the views held for the last message flow.
     */
    public void clear() {
    }
}
