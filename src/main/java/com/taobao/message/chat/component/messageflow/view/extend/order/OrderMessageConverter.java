package com.taobao.message.chat.component.messageflow.view.extend.order;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.order.OrderInfo;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Order cards: a text message (type 101) whose ext says subType "order" shows the order that
 * OrderMessageExtension put in its local ext under "orderInfo". Until that is there (or for any
 * other text) the next converter, the text one, takes the message.
 */
public class OrderMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int msgType) {
        return msgType == 101;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        if (message.getExt() == null || message.getLocalExt() == null
                || !TextUtils.equals(ValueUtil.getString(message.getExt(), "subType"), "order")) {
            return false;
        }
        Object info = message.getLocalExt().get("orderInfo");
        if (info == null) {
            return false;
        }
        // A stored message holds the order as a map, a fresh one as the OrderInfo itself.
        messageVO.content = info instanceof OrderInfo ? info : JSON.parseObject(JSON.toJSONString(info), OrderInfo.class);
        messageVO.needBubble = false;
        return true;
    }
}
