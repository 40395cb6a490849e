/*
 * Holds a list of hot-video cards. Each card has display strings for view count, duration, title
 * and summary, plus picture and redirect URLs.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

/**
 * 学习中心直播技巧 数据
 */
public class VideosHotData {
    public static class HotVideo {
        /**
         * "pv": "40.0万次",
         * "videoTime": "00:02:59",
         * "content": "",
         * "title": "直播语音的修复与提升",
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

    public List<HotVideo> hotVideoList;
}
