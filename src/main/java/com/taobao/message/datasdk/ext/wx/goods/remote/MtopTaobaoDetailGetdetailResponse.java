/*
 * Extends BaseOutDo and narrows getData to the typed detail payload, so callers need no cast.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoDetailGetdetailResponse extends BaseOutDo {

	private MtopTaobaoDetailGetdetailResponseData data;

	@Override
	public MtopTaobaoDetailGetdetailResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoDetailGetdetailResponseData data) {
		this.data = data;
	}

	
}
