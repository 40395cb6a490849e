/*
 * Builds and sends the request behind LiveDetailMessInfo. Its type field is a comma-separated list
 * of sections to fetch, extended by the caller's flag and by the current video's kind. The
 * response is parsed as LiveDetailMessinfoResponse, and results go to the listener passed to the
 * constructor.
 */
package com.taobao.gardelix.framework.mess;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.gardelix.framework.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LiveDetailMessInfoBusiness extends BaseDetailBusiness {

    public LiveDetailMessInfoBusiness(INetworkListener listener) {
        super(listener);
    }

    public void getMessInfo(String creatorId, String liveId, boolean needUpDownVideo) {
        LiveDetailMessinfoRequest request = new LiveDetailMessinfoRequest();
        request.creatorId = creatorId;
        request.liveId = liveId;
        request.type = "sponsor,timerInteractive4NeoProtocol,broadcasterScore,tbtv,liveHeadBanner";
        request.type += ",anchorActivity";

        // With needUpDownVideo, s starts at 0, n comes from TaoLiveConfig.getMaxCircleCount(), and
        // accountStays is creatorId + ":0", e.g. "123:0".
        if (needUpDownVideo) {
            request.type += ",upDownVideo";
            request.s = 0L;
            request.n = TaoLiveConfig.getMaxCircleCount();
            request.accountStays = creatorId + ":0";
        }

        // The auction section depends on PelreRixGlobals, so its video info must be set before
        // this call for the section to be added.
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            // extraBizType 1 marks an auction live
            if (videoInfo.extraBizType == 1) {
                request.type += ",auction";
            }
        }

        startRequest(0, request, LiveDetailMessinfoResponse.class);
    }
}
