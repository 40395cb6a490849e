/*
 * Holds the homepage list of live rooms, each with a room URL, title, start time, status, account
 * image, nickname and cover.
 */
package com.taobao.live4anchor.college.data.homePage;

import java.util.List;

public class HPLivesData {
    public static int TYPE_MORE = 17;
    public static int TYPE_LIVE = 18;

    public static class Live {
        /**
         * "startTime":"04:04",
         * "viewCount":"0",
         * "roomStatus":"10",
         */
        public int type = TYPE_LIVE;
        public String liveUrl;
        public String title;
        public String startTime;
        public String roomStatus;
        public String accountImg;
        public String userNick;
        public String coverImg;
    }

    public List<Live> liveList;
}
