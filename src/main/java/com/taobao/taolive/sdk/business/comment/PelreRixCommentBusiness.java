/*
 * Builds a comment-list request for a topic and pagination context and sends it through the
 * inherited startRequest, with PelreRixCommentResponse as the response type. The tab is fixed, and
 * the room type is copied from the global video engine's live data model when that data is
 * present. Results reach the listener that was passed to the constructor.
 */
package com.taobao.taolive.sdk.business.comment;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.taolive.sdk.model.PelreRixMessageProvider;
import com.taobao.taolive.sdk.utils.TaoLog;

public class PelreRixCommentBusiness extends BaseDetailBusiness{
    private static final String TAG = PelreRixMessageProvider.class.getSimpleName();

    public PelreRixCommentBusiness(IRemoteBaseListener listener) {
        super(listener, true);
    }

    public void getComment(String topic, String paginationContext){
        PelreRixCommentRequest commentRequest = new PelreRixCommentRequest();
        commentRequest.topic = topic;
        commentRequest.tab = 2L;
        commentRequest.paginationContext = paginationContext;
        // Each step of the chain is checked for null: the engine, its live data model and the
        // model's video info. If any of them is missing, neoRoomType keeps the request's default
        // value and the request is still sent.
        if(PelreRixVideoEngine.getInstance()!=null){
            if(PelreRixVideoEngine.getInstance().getLiveDataModel()!=null){
                if(PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo!=null){
                    commentRequest.neoRoomType = PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo.newRoomType;
                }
            }
        }
        // The request is logged in fastjson form before sending, so the log shows the exact fields
        // that go out, including the room type that was picked up.
        TaoLog.Logi(TAG,"request:"+JSON.toJSONString(commentRequest));
        startRequest(1, commentRequest, PelreRixCommentResponse.class);
    }


}
