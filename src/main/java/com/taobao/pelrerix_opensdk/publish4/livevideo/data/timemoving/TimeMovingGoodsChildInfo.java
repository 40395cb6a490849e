/*
 * One time-moving record listed under a goods item, with its video links, audit and material
 * status, and live-session details. Each metric (view PV, guide GMV, guide live-room PV, guide
 * IPV) is held twice, as a display string and as a raw long, and the two are separate fields. Note
 * that marKTime is an int here, while the live-side record uses a long markTime.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMovingGoodsChildInfo implements IMTOPDataObject {
    public int type;
    public int marKTime;
    public String itemId;

    public String timeMovingPageUrl;
    public String timeMovingId;
    public String m3u8Link;
    public String duration;
    public String timeMovingCoverImg;

    public int auditResult;
    public String materialStatusV2;
    public String materialStatusString;
    public int algoTagsStatus;
    public boolean hasAlgoAdjustment;

    public String displayViewPv;
    public String displayGuideGmv;
    public String displayGuideLiveRoomPv;
    public String displayGuideIpv;
    /**
     * A separate flag, not worked out from the metric fields above.
     */
    public boolean show2PeriodData;

    public long viewPv;
    public long guideGmv;
    public long guideLiveRoomPv;
    public long guideIpv;

    public String liveTitle;
    public String liveId;
    public long liveStartTime;
    public String liveCoverImg;
    public String liveReplayUrl;
    public boolean recommendIcon;
    public ClipVideo clipVideo;

    /**
     * Distinct from TimeMovingLiveChildInfo.ClipVideo despite identical fields; the two cannot be
     * assigned to each other.
     */
    public static class ClipVideo implements IMTOPDataObject {
        public int clipVideoAuditResult;
        public String videoUrl;
    }
}
