package com.taobao.message.chat.message.system;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.convert.MessageConvertUtil;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * A revoked message (status 2, shown as type 108): a system line saying who took it back, "you"
 * for an own (sent) message, else the sender's display name, or "the other side" without one.
 */
public class RevokeMessageConverter implements ITypeMessageConverter {

    public static final int MSG_TYPE_REVOKE = 108;

    @Override
    public boolean isSupport(int msgType) {
        return msgType == MSG_TYPE_REVOKE;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        String who;
        if (MessageConvertUtil.getMsgDirection(message, context) == NewMessageExtUtil.Direction.SEND.getValue()) {
            who = "你";
        } else {
            who = ValueUtil.getString(message.getViewMap(), "displayName");
            if (TextUtils.isEmpty(who)) {
                who = "对方";
            }
        }
        messageVO.content = new SystemText(who + "撤回了一条消息");
        return true;
    }
}
