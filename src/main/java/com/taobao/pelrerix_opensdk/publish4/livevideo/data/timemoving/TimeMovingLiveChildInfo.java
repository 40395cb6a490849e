/*
 * One time-moving record listed under a live session, keyed by itemId and carrying the item title
 * and cover. It holds the same metric pairs as the goods-side record, each as a display string
 * plus a raw long. markTime here is a long, unlike the int marKTime on the goods side, so
 * converting between the two needs an explicit cast.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMovingLiveChildInfo implements IMTOPDataObject {
    public String itemId;
    public int type;
    public String itemTitle;

    public long markTime;
    public String timeMovingPageUrl;
    public String timeMovingId;
    public String m3u8Link;
    public String duration;
    public String itemCoverImg;

    /**
     * Set on its own, not derived from the metric fields.
     */
    public boolean show2PeriodData;
    public String displayViewPv;
    public String displayGuideIpv;
    public String displayGuideGmv;
    public String displayGuideLiveRoomPv;
    public long viewPv;
    public long guideLiveRoomPv;
    public long guideGmv;
    public long guideIpv;
    public String timeMovingCoverImg;

    public int auditResult;
    public String materialStatusV2;
    public String materialStatusString;
    public int algoTagsStatus;
    public boolean hasAlgoAdjustment;

    public boolean recommendIcon;
    public String liveReplayUrl;

    /**
     * Clip video audit result and URL; null when no clip is attached.
     */
    public ClipVideo clipVideo;

    public static class ClipVideo implements IMTOPDataObject {
        public int clipVideoAuditResult;
        public String videoUrl;
    }
}
