/*
 * Wraps the QR-code-info reply; getQrcode casts the listener's BaseOutDo to this type and passes
 * its whole data object to the callback.
 */
package com.taobao.message.groupchat.mtop.qrcode;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData data;

    public void setData(MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData data) {
        this.data = data;
    }

    public MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData getData() {
        return this.data;
    }

}
