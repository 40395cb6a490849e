/*
 * Turns a received template message item into a model for resending it to a given target.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.adapter.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplateMsg;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

public class MessageConvert {

    public static final String TAG = "MessageConvert";

    /**
     * Returns null unless the target is set and the item is of the template subtype and implements
     * ITemplateMsg; otherwise the item's JSON content becomes the send params, its title is
     * carried over, and the last three fields are left null.
     */
    public static SendMessageModel convertTemplateMessageItemToSendMessageModel(String targetId, MessageItem messageItem) {
        SendMessageModel sendMessageModel = null;
        // 65: 模板消息子类型；503: 发送的模板消息类型
        if (messageItem != null && targetId != null
                && messageItem.getSubType() == 65 && messageItem instanceof ITemplateMsg) {
            ITemplateMsg templateSendMessageItem = (ITemplateMsg) messageItem;
            JSONObject params = JSON.parseObject(messageItem.getContent());
            sendMessageModel = new SendMessageModel(targetId, 503,
                    params, templateSendMessageItem.getTitle(), null, null, null);

        }
        return sendMessageModel;
    }
}
