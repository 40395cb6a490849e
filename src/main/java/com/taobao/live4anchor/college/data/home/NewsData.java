package com.taobao.live4anchor.college.data.home;

import java.util.List;

/**
 * The college home page's latest-news card ("newestDynamic"): its articleDTOList.
 */
public class NewsData {
    public List<NewItem> news;

    public static class NewItem {
        public String imageUrl;
        public String title;
        public String linkUrl;
    }
}
