/*
 * Issues one group activity poll for a live room. Empty ids are ignored; otherwise a request
 * carrying only the live id is sent with type 0. The reply is parsed as
 * MtopMediaplatformLivePollGroupActivityLiveResponse and passed to the listener given at
 * construction, which StageGroupDataManager supplies.
 */
package com.taobao.taolive.room.business.stagegroup;

import android.text.TextUtils;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class PollGroupActivityLiveBusiness extends BaseDetailBusiness {
    public PollGroupActivityLiveBusiness(INetworkListener listener) {
        super(listener);
    }

    public void pollGroupActivityLive(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        MtopMediaplatformLivePollGroupActivityLiveRequest request=new MtopMediaplatformLivePollGroupActivityLiveRequest();
        request.setLiveId(liveId);
        startRequest(0, request, MtopMediaplatformLivePollGroupActivityLiveResponse.class);
    }
}
