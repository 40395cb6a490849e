package com.taobao.taolive.room.business.componentlist;

import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * Asks for the current room's interactive component list; each caller's listener hears the
 * answer (the chat reads from it whether the room shows fan ranks).
 */
public class ComponentListInfo {

    private static ComponentListInfo sInstance;

    public static synchronized ComponentListInfo getInstance() {
        if (sInstance == null) {
            sInstance = new ComponentListInfo();
        }
        return sInstance;
    }

    public void getComponentList(INetworkListener listener) {
        MtopMediaplatformDetailComponentlistRequest request = new MtopMediaplatformDetailComponentlistRequest();
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        request.liveId = videoInfo != null ? videoInfo.liveId : null;
        new BaseDetailBusiness(listener).startRequest(0, request, MtopMediaplatformDetailComponentlistResponse.class);
    }
}
