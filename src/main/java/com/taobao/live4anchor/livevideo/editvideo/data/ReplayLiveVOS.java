/*
 * Models the replay clip list response: a list of EditVideoInfo rows, a hasMore flag and two
 * openReplayClip strings. EditVideoListAdapter reads each row to fill its views and sends the
 * row's videoId with publish and delete.
 */
package com.taobao.live4anchor.livevideo.editvideo.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ReplayLiveVOS  implements IMTOPDataObject {
    public String openReplayClip;
    public String openReplayClipDesc;
    public boolean hasMore;
    /**
     * Element type matches what addVideos accepts.
     */
    public List<EditVideoInfo> replayClipVOS;

    public static class EditVideoInfo implements IMTOPDataObject {
        public String dataPageUrl;
        public int viewCount;
        public String videoUrl;
        public String title;
        public String videoCoverUrl;
        /**
         * Drives the status button: 0 shows and triggers publish, 1 opens dataPageUrl, -9 and -1
         * show the not-publishable label.
         */
        public int videoStatus;
        public String videoLength;
        public int liveViewCount;
        /**
         * A String here, unlike the long amount in EditVideoChildInfo.
         */
        public String amount;
        public String itemImageUrl;
        public String itemTitle;
        public String itemId;
        public String statusDesc;
        /**
         * Key sent to the publish and delete APIs; contentId is what the row displays as the ID.
         */
        public String videoId;
        public String contentId;
        public String liveId;
        public String liveTitle;
        /**
         * Epoch milliseconds, rendered by formatTime in UTC+8.
         */
        public long liveStartTime;
        public long liveEndTime;
        /**
         * Shown in a toast when the status button of a -9 clip is tapped.
         */
        public String videoPlusAuditFirstReason;

        /**
         * 1 shows the row's type tag and 2 hides it.
         */
        public int type;
    }


}
