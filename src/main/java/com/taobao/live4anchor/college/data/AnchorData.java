package com.taobao.live4anchor.college.data;

/**
 * Holds up to three anchor entries; any of item1 to item3 may be absent.
 */
public class AnchorData {
    /**
     * One anchor live card; every field, including counts and status, is kept as a string.
     */
    public static class AnchorSingleData {
        public String coverImg;
        public String liveUrl;
        public String roomStatus;
        public String startTime;
        public String title;
        public String userNick;
        public String accountImg;
        public String viewCount;
    }

    /**
     * An anchor card of the college's anchor query ("result"): type "1" live (views watching), "0"
     * upcoming (time in ms), "2" replay (views watched).
     */
    public static class AnchorInfo {
        public String type;
        public String coverUrl;
        public String iconUrl;
        public String title;
        public String content;
        public String views;
        public String time;
        public String liveRoomUrl;
    }

    public AnchorInfo anchor1;
    public AnchorInfo anchor2;
    public AnchorInfo anchor3;

    public AnchorSingleData item1;
    public AnchorSingleData item2;
    public AnchorSingleData item3;
}
