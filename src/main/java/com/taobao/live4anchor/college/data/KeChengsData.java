/*
 * Holds a list of course entries. Each entry carries a title, summary, picture URL, redirect URL
 * and the jingping field. Counts such as subKeChengNum and pv are kept as display strings rather
 * than numbers.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

public class KeChengsData {
    public static class KeChengData {
        /**
         * "subKeChengNum": "3",
         * "title": "小二精选商学院课程",
         * "content": "小二精选的优质课程，助力商家玩转淘宝",
         * "pv": "10w次学习",
         * "jingping": null
         */
        public String subKeChengNum;
        public String title;
        public String content;
        public String picUrl;
        public String redirectUrl;
        public String pv;
        public String jingping;
    }
    public List<KeChengData> keChengList;
}
