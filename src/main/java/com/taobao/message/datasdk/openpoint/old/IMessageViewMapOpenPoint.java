package com.taobao.message.datasdk.openpoint.old;

import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * 返回列表前消息变换
 */
public interface IMessageViewMapOpenPoint extends IBaseSdkPoint {

    /**
     * 消息的变换
     * @param viewModelList 变换前消息列表
     * @param callContext
     * @param callback 变换后的消息回调
     */
    public boolean handle(List<Message> viewModelList, Map<String, Object> callContext, DataCallback<List<Message>> callback);
}
