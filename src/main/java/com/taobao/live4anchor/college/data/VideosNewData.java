/*
 * Holds a list of tutorial-video cards. Each card has display strings for view count, duration,
 * title and summary, plus picture and redirect URLs.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

/**
 * 学习中心直播教程 数据
 */
public class VideosNewData {
    public static class NewVideo {
        /**
         * "pv": "",
         * "videoTime": "00:12:33",
         * "content": "",
         * "lastVisitor": [
         */
        public String pv;
        public String videoTime;
        public String redirectUrl;
        public String picUrl;
        public String content;
        public String title;
        /**
         * Recent visitors, one string per entry; the list starts null.
         */
        public List<String> lastVisitor;
    }

    public List<NewVideo> newVideoList;
}
