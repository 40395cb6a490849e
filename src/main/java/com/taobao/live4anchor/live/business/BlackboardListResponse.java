package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Converted blackboard response whose data is filled in by
 * `BlackboardListBusiness.responseConvert`.
 */
public class BlackboardListResponse extends BaseOutDo {

	private BlackboardListResponseData data;

	public BlackboardListResponseData getData() {
		return data;
	}

	public void setData(BlackboardListResponseData data) {
		this.data = data;
	}

	
}
