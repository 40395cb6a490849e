/*
 * Wraps the short-URL reply; genTaoPasswordShortUrl casts the listener's BaseOutDo to this type
 * and passes getData().getShortUrl() to its callback.
 */
package com.taobao.message.groupchat.mtop.qrcode;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponse extends
		BaseOutDo {
	private MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponseData data;

	public void setData(
			MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponseData data) {
		this.data = data;
	}

	public MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponseData getData() {
		return this.data;
	}

}
