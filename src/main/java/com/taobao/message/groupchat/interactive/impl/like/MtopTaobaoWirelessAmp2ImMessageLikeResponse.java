package com.taobao.message.groupchat.interactive.impl.like;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response of the message like request; the caller reads only its success.
 */
public class MtopTaobaoWirelessAmp2ImMessageLikeResponse extends BaseOutDo {

    private Object data;

    @Override
    public Object getData() {
        return this.data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
