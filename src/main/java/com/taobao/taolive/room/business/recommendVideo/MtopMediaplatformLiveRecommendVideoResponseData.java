package com.taobao.taolive.room.business.recommendVideo;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.ArrayList;

/**
 * The recommended lives answer: the videos, and recommendData, a JSON object keyed by live id whose
 * values carry each video's tracking info, channel and column.
 */
public class MtopMediaplatformLiveRecommendVideoResponseData implements INetDataObject {
    public ArrayList<LiveRecommendVideo> videoList;
    public String recommendData;

    @Override
    public String toString() {
        return "MtopMediaplatformLiveRecommendVideoResponseData{" +
                "videoList=" + videoList +
                ", recommendData=" + recommendData +
                '}';
    }
}
