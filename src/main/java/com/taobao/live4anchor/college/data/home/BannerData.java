package com.taobao.live4anchor.college.data.home;

import java.util.List;

/**
 * The college home page's banner card ("banner"): the banners of the card's data.
 */
public class BannerData {
    public List<BannerItem> banners;

    public static class BannerItem {
        public String imageUrl;
        public String linkUrl;
    }
}
