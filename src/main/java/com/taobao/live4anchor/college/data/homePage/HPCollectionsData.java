package com.taobao.live4anchor.college.data.homePage;

import java.util.List;

/**
 * Category tiles on the home page.
 */
public class HPCollectionsData {
    public static class Collection {
        /**
         * "categoryName": "直播教程",
         * "directUrl":"",//精华分类跳转地址
         * "url": "http://xxx.png"
         */

        public String categoryName;
        public String directUrl;
        public String url;
    }

    public List<Collection> collectionList;
    /**
     * Action code for the category list, shared by every entry.
     */
    public String action; // 分类列表   '10:直播教程',  '11:直播技巧', '12:营销活动', '13:资质保障', '14:商家操作', '15:店铺装修'
}
