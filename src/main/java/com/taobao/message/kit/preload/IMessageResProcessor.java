/*
 * Processor contract that takes a conversation, its messages and an extra map, works on the
 * message resources, and hands the outcome to an IMessageResCallBack.
 */
package com.taobao.message.kit.preload;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

public interface IMessageResProcessor {
    public static final String AVATOR_PROCESSOR = "avatorProcessor";//头像预加载
    public static final String AVATOR_DECORATE_PROCESSOR = "avatorProcessor";//头像挂件预加载
    void dealMessageRes(Map<String, Object> extra,Conversation conversation,List<Message> list,IMessageResCallBack callBack);
}
