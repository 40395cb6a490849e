/*
 * Typed result of the status update call: it extends the MTOP SDK's BaseOutDo output type with a
 * data field that holds the payload object defined alongside it.
 */
package com.taobao.message.chat.config.usersetting.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoWirelessAmpStatusUpdateResponse extends BaseOutDo {
    /**
     * Stays null until setData is called.
     */
    private MtopComTaobaoWirelessAmpStatusUpdateResponseData data;

    public MtopComTaobaoWirelessAmpStatusUpdateResponse() {
    }

    public MtopComTaobaoWirelessAmpStatusUpdateResponseData getData() {
        return this.data;
    }

    public void setData(MtopComTaobaoWirelessAmpStatusUpdateResponseData data) {
        this.data = data;
    }
}
