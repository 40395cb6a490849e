/*
 * Sends the publish-material call: publishMaterial builds a request from the live, file and item
 * ids, fixes the video type to CUSTOM_UPLOAD_VIDEO, and starts it with request type 0; the
 * constructor's INetworkListener is handed to the base class.
 */
package com.taobao.live4anchor.livevideo.upload.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class TimemovePublishMaterialBusiness extends BaseDetailBusiness {

	public TimemovePublishMaterialBusiness(INetworkListener handler) {
		super(handler);
	}

	public void publishMaterial(String liveId, String fileId, String itemId){
		MtopTaobaoDreamwebTimemovePublishMaterialRequest createLiveRequest = new MtopTaobaoDreamwebTimemovePublishMaterialRequest();
		createLiveRequest.setLiveId(liveId);
		createLiveRequest.setFileId(fileId);
		createLiveRequest.setVideoType("CUSTOM_UPLOAD_VIDEO");
		createLiveRequest.setItemId(itemId);
		startRequest(0, createLiveRequest, MtopTaobaoDreamwebTimemovePublishMaterialResponse.class);
	}
}
