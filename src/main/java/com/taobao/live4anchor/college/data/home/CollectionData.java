package com.taobao.live4anchor.college.data.home;

import java.util.List;

/**
 * The college home page's must-learn card ("bixue"): its categoryDTOS and the card's action.
 */
public class CollectionData {
    public List<CollectionItem> categories;
    public String action;

    public static class CollectionItem {
        public String imageUrl;
        public String title;
        public String linkUrl;
    }
}
