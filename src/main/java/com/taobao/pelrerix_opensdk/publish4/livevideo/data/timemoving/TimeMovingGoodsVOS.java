/*
 * Paged result lists for time-moving content grouped by goods. The outer page lists goods, and
 * each goods entry nests its own child records. TimeMovingInGoodsInfo is a second paging shape
 * holding child records directly, and it uses an int currentPage where the outer class uses a
 * long.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**分页信息，按商品 按直播*/
public class TimeMovingGoodsVOS implements IMTOPDataObject {
    public long currentPage;
    public int totalCount;
    public int pageSize;
    /**
     * Null until set, and may be shorter than pageSize on the last page.
     */
    public List<TimeMovingGoodsInfo> results;

    /**
     * Pages child records directly, without the goods grouping.
     */
    public static class TimeMovingInGoodsInfo implements IMTOPDataObject {
        public int currentPage;
        public int totalCount;
        public int pageSize;
        public List<TimeMovingGoodsChildInfo> results;
    }

    public static class TimeMovingGoodsInfo implements IMTOPDataObject {
        public String itemId;
        /**
         * Per-goods flag marking whether this goods entry has more child records than those nested
         * here.
         */
        public boolean hasMore;
        public String displayGuideLiveRoomPv;
        public long guideLiveRoomPv;
        public String displayGuideGmv;
        public long guideGmv;
        public long guideIpv;
        public boolean show2PeriodData;
        /**
         * The nested records for this goods item; may be null when absent.
         */
        public List<TimeMovingGoodsChildInfo> timeMovingGoodsChildInfos;
        public String title;
        public long viewPv;
        public String pictUrl;
        public String deliveryLiveStatus;
        public boolean recommendItem;
    }
}
