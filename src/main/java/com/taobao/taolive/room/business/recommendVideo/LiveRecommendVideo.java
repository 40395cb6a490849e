package com.taobao.taolive.room.business.recommendVideo;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * One recommended live: cover, anchor and title, with its viewer count; mVideoResponseData is the
 * answer it came in, set by the receiver to read its tracking data.
 */
public class LiveRecommendVideo implements INetDataObject {
    public String liveId;
    public String title;
    public String coverImg;
    public String accountName;
    public String accountHeadImg;
    public TopicStat topicStat;
    public transient MtopMediaplatformLiveRecommendVideoResponseData mVideoResponseData;

    public static class TopicStat implements INetDataObject {
        public long visitNum;
    }
}
