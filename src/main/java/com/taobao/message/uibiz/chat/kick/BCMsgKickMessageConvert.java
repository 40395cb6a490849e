/*
 * Adds a kick icon to chat message views during conversion. When the feature switch is on and a
 * message's ext carries a kick type, it takes that type, letting a localExt value override it. For
 * the two shown states it puts a 27dp ext place with the matching drawable on the view object.
 * Nothing is done after body conversion.
 */
package com.taobao.message.uibiz.chat.kick;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.extend.MessageViewExtPlace;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class BCMsgKickMessageConvert implements IAdvMessageConvert {

    /**
     * Read once for each converter instance; the feature is on when the value equals "1" ignoring
     * case, and the default keeps it on when the config is missing.
     */
    private boolean isOpenMessageKick = ConfigCenterManager.getConfig("message_box_switch",
            "downvoteMsgEnable", "1").equalsIgnoreCase("1");

    @Override
    public void onConvertBodyBefore(Message messageDO, ConvertContext context, MessageVO messageVO) {
        if (!isOpenMessageKick) {
            return;
        }
        // A message whose ext lacks the key gets no icon even if localExt has one, because the
        // localExt override is checked only inside this branch.
        if (messageDO.getExt().containsKey(BCMsgKickHelper.MSG_KICK_TYPE)) {
            int msgKickType = ((Long)messageDO.getExt().get(BCMsgKickHelper.MSG_KICK_TYPE)).intValue();
            // a locally stored kick type takes precedence over the one from ext
            if (messageDO.getLocalExt().containsKey(BCMsgKickHelper.MSG_KICK_TYPE)) {
                msgKickType = ((Long)messageDO.getLocalExt().get(BCMsgKickHelper.MSG_KICK_TYPE)).intValue();
            }
            // NO_SHOW (1) and any other value leave extPlace unset.
            if (BCMsgKickHelper.MSG_KICK_TYPE_SHOW_DEF == msgKickType || BCMsgKickHelper.MSG_KICK_TYPE_SHOW == msgKickType) {
                MessageViewExtPlace place = new MessageViewExtPlace();
                place.place = 1;
                place.type = 1;
                place.width = DisplayUtil.dip2px(27);
                place.height = DisplayUtil.dip2px(27);
                switch (msgKickType) {
                    case BCMsgKickHelper.MSG_KICK_TYPE_SHOW_DEF:
                        place.resourceId = R.drawable.mp_chat_message_kick_def;
                        break;
                    case BCMsgKickHelper.MSG_KICK_TYPE_SHOW:
                        place.resourceId = R.drawable.mp_chat_message_kick;
                        break;
                    default:
                        break;
                }
                messageVO.extPlace = place;
            }
        }
    }

    @Override
    public void onConvertBodyAfter(Message messageDO, ConvertContext context, MessageVO messageVO) {
    }
}
