package com.taobao.message.datasdk.facade.service;

import com.taobao.message.datasdk.facade.model.ResultData;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import java.util.List;
import java.util.Map;

/**
 * The merged message list of one conversation held in memory: loads around a message, adds and
 * removes messages in memory, and hands out what it holds.
 */
public interface IMessageModelService {

    void init();

    void loadFromMiddle(int count, MsgCode msgCode, Map<String, Object> extInfo, DataCallback dataCallback);

    void addMemoryMessage(List<Message> messageList, Map<String, Object> extInfo, DataCallback callback);

    void removeMemoryMessage(List<MsgCode> msgCodeList, Map<String, Object> extInfo, DataCallback callback);

    void listMessageByMessageCode(List<MsgLocate> msgLocateList, Map<String, Object> extInfo, DataCallback<List<ResultData<Message>>> callback);

    void destroy();

    int getCacheSize();

    List<Message> getAllCacheMessage();
}
