/*
 * Response wrapper for the goods check call; getData overrides the base accessor to return the
 * typed CheckGoodsResponseData body.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class CheckGoodsResponse extends NetBaseOutDo {
	private CheckGoodsResponseData data;
	
	@Override
	public CheckGoodsResponseData getData() {
		return data;
	}

	public void setData(CheckGoodsResponseData data) {
		this.data = data;
	}
}
