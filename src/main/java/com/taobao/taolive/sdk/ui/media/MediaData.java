/*
 * Holds one stream's play data as plain public fields, with no checks or defaults. Each
 * QualityLiveItem in liveUrlList stands for one quality and holds a URL per transport (flv, hls,
 * h265, artp, bfrtc, rtc, replay). The class is Serializable, so the nested item class must stay
 * Serializable too.
 */
package com.taobao.taolive.sdk.ui.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a live player plays: the room, the anchor and the stream URLs of each quality.
 */
public class MediaData implements Serializable {
    public boolean h265;
    public boolean rateAdapte;
    public boolean edgePcdn;
    public String mediaConfig;
    public String anchorId;
    public String liveId;
    public String mediaSourceType;
    /**
     * This stays null until a caller assigns it, since nothing here creates the list.
     */
    public ArrayList<QualityLiveItem> liveUrlList;

    public static class QualityLiveItem implements Serializable {
        public String name;
        public String definition;
        public String flvUrl;
        public String hlsUrl;
        public String h265Url;
        public String artpUrl;
        public String bfrtcUrl;
        public String rtcLiveUrl;
        public String replayUrl;
        public String videoUrl;
        public String wholeH265FlvUrl;
        public String wholeH265ArtpUrl;
        public String unit;
        public String unitType;
    }
}
