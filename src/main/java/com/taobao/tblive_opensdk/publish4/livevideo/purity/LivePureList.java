/*
 * Plain data holder for a live session's pure-flow record list: the live id, start and end time
 * and title as strings, plus a list of RecordItemsListDTO entries. Each entry carries string
 * fields for creation time, duration, state, item id and name, time-moving id and md5.
 */
package com.taobao.tblive_opensdk.publish4.livevideo.purity;

import java.util.List;

public class LivePureList {

    /**
     * liveId : 1111
     * recordItemsList : [{"createTime":"","duration":"","state":"0","itemId":"","itemName":"","timeMovingId":"1234","md5":""}]
     * startTime : 1111111
     * endTime :
     */

    public String liveId;
    public String startTime;
    public String endTime;
    public String title;
    public List<RecordItemsListDTO> recordItemsList;

    public static class RecordItemsListDTO {
        /**
         * createTime :
         * duration :
         * state : 0
         * itemId :
         * itemName :
         * timeMovingId : 1234
         * md5 :
         */

        public String createTime;
        public String duration;
        public String state;
        public String itemId;
        public String itemName;
        public String timeMovingId;
        public String md5;
    }
}
