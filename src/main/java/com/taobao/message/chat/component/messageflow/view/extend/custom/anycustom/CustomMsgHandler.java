package com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil.CustomMsgExtType;

/**
 * Names the flow item component of a custom message (type 109) by its CustomMsgExtType: the hint
 * views BasicCardPkgExportCRegister registers. Other kinds have no item here (null).
 */
public class CustomMsgHandler {

    public static String getItemName(MessageVO messageVO, int customMsgExtType) {
        switch (customMsgExtType) {
            case CustomMsgExtType.LASTVIEW_HINT_MSG:
                return "component.message.flowItem.lastviewhint";
            case CustomMsgExtType.VIDEOCHAT_HINT_MSG:
                return "component.message.flowItem.videohint";
            case CustomMsgExtType.VOICECHAT_HINT_MSG:
                return "component.message.flowItem.voicehint";
            default:
                return null;
        }
    }
}
