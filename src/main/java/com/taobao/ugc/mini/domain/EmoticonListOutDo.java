/*
 * JSON response type whose getData returns the EmoticonListData set through setData.
 */
package com.taobao.ugc.mini.domain;

import mtopsdk.mtop.domain.BaseOutDo;

public class EmoticonListOutDo extends BaseOutDo {
    
	private EmoticonListData data;

	@Override
	public EmoticonListData getData() {
		return data;
	}

	public void setData(EmoticonListData data) {
		this.data = data;
	}
}
