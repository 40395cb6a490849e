package com.taobao.live4anchor.college.data.home;

import java.util.List;

/**
 * The college home page's live card ("zhibozhuanqu"): its lives.resultList, followed by one item
 * whose marker is MARKER (the "more" cell).
 */
public class HomePageLivesData {
    /** The view type of a live cell; MARKER is the "more" cell's (as HPLivesData's TYPE_MORE). */
    public static final int MARKER = 17;
    public static final int TYPE_LIVE = 18;

    public List<LiveItem2> lives;

    public static class LiveItem2 {
        public int viewType = TYPE_LIVE;
        /** "1" live, "0" upcoming (startTime in ms), "2" replay. */
        public String status;
        public String startTime;
        public String coverUrl;
        public String anchorIconUrl;
        public String title;
        public String content;
        public String linkUrl;
    }
}
