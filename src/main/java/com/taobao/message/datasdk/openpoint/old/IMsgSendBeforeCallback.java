package com.taobao.message.datasdk.openpoint.old;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;
import java.util.Map;

/**
 * 用于在消息准备发送时通过callback方式进行额外业务参数注入
 */
public interface IMsgSendBeforeCallback {
    /**
     * beforemsg统一钩子
     * @param paramList  自定义消息列表
     * @param callContext
     */
    void callback(List<SendMessageModel> paramList, Map<String, Object> callContext);

}
