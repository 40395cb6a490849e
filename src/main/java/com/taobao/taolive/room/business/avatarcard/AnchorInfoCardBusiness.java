/*
 * Sends the anchor info card request for a live room and an anchor; the result comes back to the
 * listener passed to the constructor, typed as AnchorInfoCardResponse.
 */
package com.taobao.taolive.room.business.avatarcard;

import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class AnchorInfoCardBusiness extends BaseDetailBusiness {

    public AnchorInfoCardBusiness(INetworkListener iNetworkListener) {
        super(iNetworkListener);
    }

    /**
     * The fandom flag is read from PelreRixGlobals on each call, so it reflects the room state at
     * the moment getInfo runs rather than when this object was built.
     */
    public void getInfo(long liveId, long anchorId) {
        AnchorInfoCardRequest request = new AnchorInfoCardRequest();
        request.anchorId = anchorId;
        request.liveId = liveId;
        request.isFandom = PelreRixGlobals.isFandomRoom();
        startRequest(0, request, AnchorInfoCardResponse.class);
    }
}
