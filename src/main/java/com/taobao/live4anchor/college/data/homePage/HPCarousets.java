package com.taobao.live4anchor.college.data.homePage;

import java.util.List;

/**
 * Carousel banners on the home page.
 */
public class HPCarousets {
    public static class Carouset {
        public String url;
        /**
         * The number before the colon is the jump target code.
         */
        public String action; // "1:B2C直通车中心", "2:jfgj", "3:营销活动", "4:普视动•购", "5:我的问题", "6:等级权益", "7:新手村", "8:精彩活动", "9:精彩活动列表"
    }

    public List<Carouset> carousetList;
}
