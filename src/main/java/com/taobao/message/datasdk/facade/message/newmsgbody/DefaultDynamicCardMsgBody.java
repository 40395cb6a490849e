package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * Body of a dynamic card message (type 129); its opType ("update" for a card that updates an earlier
 * one) is read under the key the dynamic message packer writes it.
 */
public class DefaultDynamicCardMsgBody extends BaseMsgBody {

    public DefaultDynamicCardMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getOpType() {
        return ValueUtil.getString(originData, "opType");
    }
}
