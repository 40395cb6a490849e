package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * The message counterpart of IConversationDataCompose. The result arrives through the callback,
 * not as a return value.
 */
public interface IMessageDataCompose {

    /**
     * 处理异步事件中的消息数据对象
     *
     * @param fetchMsgList        需要处理的数据对象
     * @param params              处理数据需要的具备或者业务参数
     * @param combinedWithCacheData 处理结果是否需要和缓存中的数据对象做merge
     * @param callback             处理结果callback
     */
    void handleMsg(List<Message> fetchMsgList, Map<String, Object> params, boolean combinedWithCacheData, DataCallback<List<Message>> callback);
}
