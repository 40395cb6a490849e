/*
 * Posts a user comment for a topic, with optional render attributes, through the inherited
 * startRequest. The two methods build the same request, and the second one also sets the commodity
 * list string. Responses go to the listener given at construction.
 */
package com.taobao.taolive.sdk.business.detail;

import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;

import java.util.HashMap;

public class SendCommentsBusiness extends BaseDetailBusiness {

	public SendCommentsBusiness(IRemoteBaseListener listener) {
		super(listener, true);
	}
	
	/**
	 * 发送评论
	 */
	public void sendComments(String topic, String content,HashMap<String, String> renders){
        SendCommentsRequest request = new SendCommentsRequest();
        request.topic = topic;
        request.content = content;
        request.renders = renders;
        startRequest(1, request, SendCommentsResponse.class);
	}

	/**
	 * Matches sendComments except that commidityList is copied into request.commodityList, so the
	 * commodity list travels in the same request.
	 */
	public void sendCommentsWithCommidities(String topic, String content, String commidityList, HashMap<String, String> renders){
		SendCommentsRequest request = new SendCommentsRequest();
		request.topic = topic;
		request.content = content;
		request.renders = renders;
		request.commodityList = commidityList;
		startRequest(1, request, SendCommentsResponse.class);
	}
}
