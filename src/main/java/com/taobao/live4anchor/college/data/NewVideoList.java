/*
 * Holds a list of new videos. Each NewVideo carries the fields that VideoNewItemVideoHolder binds.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

/**
 * 最新视频列表
 */
public class NewVideoList {

    public List<NewVideo> videos;

    public static class NewVideo {

        public String content;
        /**
         * Null or empty hides the previews and the learner count.
         */
        public List<String> imageUrls;
        public String coverUrl;
        /** The page the video opens. */
        public String url;
        public String learnerCount;
        public String extra;
        public String title;
        public String videoTime;
    }
}
