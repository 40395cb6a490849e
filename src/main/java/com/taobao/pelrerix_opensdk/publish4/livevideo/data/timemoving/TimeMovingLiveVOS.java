/*
 * Paged result lists for time-moving content grouped by live session. Each TimeMovingLiveInfo
 * nests its own child records and per-session totals. TimeMovingInliveInfo pages child records
 * directly, without the session grouping.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/*分页信息，按商品 按直播*/
public class TimeMovingLiveVOS implements IMTOPDataObject {
    public int totalCount;
    public long currentPage;
    public int pageSize;
    public List<TimeMovingLiveInfo> results;

    /**
     * Same paging fields as the outer class, but holds child records rather than sessions.
     */
    public static class TimeMovingInliveInfo implements IMTOPDataObject {
        public int totalCount;
        public long currentPage;
        public int pageSize;
        public List<TimeMovingLiveChildInfo> results;
    }

    public static class TimeMovingLiveInfo implements IMTOPDataObject {
        public String liveId;
        /**
         * Per-session flag marking more child records beyond timeMovingLiveChildInfos.
         */
        public boolean hasMore;
        public String liveName;
        public List<TimeMovingLiveChildInfo> timeMovingLiveChildInfos;
        /**
         * A float rate alongside a long count; both are set separately and neither is computed
         * from the other here.
         */
        public float timeMovingRate;
        public long timeMovingCount;
        public long startTime;
        public String m3u8Link;
        public long markTime;
    }
}
