package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

/**
 * The result is delivered through callback.onData or callback.onError. Callers here pass null for
 * params and false for the merge flag.
 */
public interface IConversationDataCompose {

    /**
     * 处理异步事件中的数据对象
     *
     * @param fetchConvList        需要处理的数据对象
     * @param params               处理数据需要的具备或者业务参数
     * @param combinedWithCacheData 处理结果是否需要和缓存中的数据对象做merge
     * @param callback             处理结果callback
     */
    void handleConv(List<Conversation> fetchConvList, Map<String, Object> params, boolean combinedWithCacheData, DataCallback<List<Conversation>> callback);
}
