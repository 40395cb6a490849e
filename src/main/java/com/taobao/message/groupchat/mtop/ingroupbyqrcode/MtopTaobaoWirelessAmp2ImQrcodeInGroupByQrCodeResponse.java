/*
 * Wraps the join-by-QR-code reply for the MTOP layer by extending BaseOutDo; the payload sits in
 * data, which is null until setData runs.
 */
package com.taobao.message.groupchat.mtop.ingroupbyqrcode;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse extends
		BaseOutDo {
	private MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponseData data;

	public void setData(
			MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponseData data) {
		this.data = data;
	}

	public MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponseData getData() {
		return this.data;
	}

}
