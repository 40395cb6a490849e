/*
 * Wraps a list of video filter categories, each with an id, a name and a selected flag.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

/**
 * 学习中心视频筛选分类数据
 */
public class VideoTagsData {
    public static class VideoTagData {
        /**
         * "categoryId": "1",
         * "categoryName": "直播入门",
         * "checked": 1
         */
        public String categoryId;
        public String categoryName;
        public boolean checked;
    }

    public List<VideoTagData> tagDataList;
}
