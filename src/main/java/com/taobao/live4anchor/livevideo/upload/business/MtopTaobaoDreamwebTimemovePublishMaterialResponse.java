/*
 * Typed result of the publish-material call: getData is overridden to narrow its return type to
 * the publish data class, whose only payload is a result string.
 */
package com.taobao.live4anchor.livevideo.upload.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class MtopTaobaoDreamwebTimemovePublishMaterialResponse extends NetBaseOutDo {
	private MtopTaobaoDreamwebTimemovePublishMaterialResponseData data;

	@Override
	public MtopTaobaoDreamwebTimemovePublishMaterialResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoDreamwebTimemovePublishMaterialResponseData data) {
		this.data = data;
	}

}
