/*
 * Payload of the slide-right response: authorized live room labels, favorite anchors, and a
 * recommended-video block whose type comes from the recommendVideo package.
 */
package com.taobao.taolive.room.business.morelive;

import com.taobao.taolive.room.business.recommendVideo.MtopMediaplatformLiveRecommendVideoResponseData;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.ArrayList;

public class MtopMediaplatformLiveSlideRightResponseData implements INetDataObject {
    public ArrayList<LiveSlideRightLabel> authLiveRoomList;
    public ArrayList<FavoriteAnchorData> favoriteAnchor;
    public MtopMediaplatformLiveRecommendVideoResponseData liveRecommend;

    @Override
    public String toString() {
        // Prints authLiveRoomList and liveRecommend only. Each list prints through ArrayList's own
        // toString.
        return "MtopMediaplatformLiveSlideRightResponseData{" +
                "authLiveRoomList=" + authLiveRoomList +
                ", liveRecommend=" + liveRecommend +
                '}';
    }
}
