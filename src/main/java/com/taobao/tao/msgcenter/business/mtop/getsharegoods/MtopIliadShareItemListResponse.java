/*
 * Wraps the share item list reply: getData returns the data field typed as
 * MtopIliadShareItemListResponseData, null until setData runs.
 */
package com.taobao.tao.msgcenter.business.mtop.getsharegoods;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopIliadShareItemListResponse extends BaseOutDo {
	private MtopIliadShareItemListResponseData data;

	public MtopIliadShareItemListResponse() {
	}

	@Override
	public MtopIliadShareItemListResponseData getData() {
		return data;
	}

	public void setData(MtopIliadShareItemListResponseData data) {
		this.data = data;
	}

}
