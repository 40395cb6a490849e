package com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint;

import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil;

import java.io.Serializable;

/**
 * 底部提示文案 ("上次看到这里"): the content of a custom message (type 109) whose customType is
 * 50000, shown as a hint line in the message flow.
 */
public class LastViewHint implements Serializable {

    public int getCustomMsgExtType() {
        return CustomMsgBodyExtUtil.CustomMsgExtType.LASTVIEW_HINT_MSG;
    }
}
