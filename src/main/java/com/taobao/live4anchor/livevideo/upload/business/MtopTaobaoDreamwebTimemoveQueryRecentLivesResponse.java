/*
 * Typed result of the recent-lives query; getData is overridden to return the list-bearing data
 * class instead of the base type, and setData fills it.
 */
package com.taobao.live4anchor.livevideo.upload.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class MtopTaobaoDreamwebTimemoveQueryRecentLivesResponse extends NetBaseOutDo {
	private MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData data;

	@Override
	public MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData data) {
		this.data = data;
	}

}
