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

    public AnchorSingleData item1;
    public AnchorSingleData item2;
    public AnchorSingleData item3;
}
