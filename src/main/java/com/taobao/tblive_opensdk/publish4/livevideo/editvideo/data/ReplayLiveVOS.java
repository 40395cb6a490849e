/*
 * Plain data holder marked with IMTOPDataObject for a page of replay clips: a list of
 * EditVideoInfo entries, a hasMore flag for paging on to further entries, and two string fields
 * that the shown code never reads. EditVideoInfo carries the same clip, statistics and linked-item
 * fields as EditVideoChildInfo, plus a type, a contentId, a first-review reason and the start
 * time, end time, title and id of the live session.
 */
package com.taobao.tblive_opensdk.publish4.livevideo.editvideo.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ReplayLiveVOS implements IMTOPDataObject {
    //列表对象
    public List<EditVideoInfo> replayClipVOS;
    //是否有更多视频
    public boolean hasMore;

    public String openReplayClip;

    public String openReplayClipDesc;

    /**
     * The amount field here is a String, while EditVideoChildInfo keeps amount as a long.
     */
    public static class EditVideoInfo implements IMTOPDataObject {

        /**
         * 录播视频id
         */
        public String videoId;
        /**
         * 课程标题
         */
        public String title;
        /**
         * 类型
         */
        public int type;
        /**
         * 视频地址
         */
        public String videoUrl;
        /**
         * 视频封面图
         */
        public String videoCoverUrl;
        /**
         * 视频时长
         */
        public String videoLength;
        /**
         * 播放量
         */
        public int viewCount;
        /**
         * 直播中播放量
         */
        public int liveViewCount;
        /**
         * 观看时长
         */
        public String statusDesc;
        /**
         * 下单额
         */
        public String amount;
        /**
         * 联动商品ID
         */
        public String itemId;

        public String itemTitle;

        public String itemImageUrl;

        public int videoStatus;

        /**
         * 截断视频后覆写的时间readableId和videoId之间映射关系
         */
        public String contentId;

        /**
         * 数据详情页
         */
        public String dataPageUrl;

        /**
         * 一审拒绝原因
         */
        public String videoPlusAuditFirstReason;

        //直播开始时间
        public long liveStartTime;

        //直播结束时间
        public long liveEndTime;

        //直播标题
        public String liveTitle;

        //直播id
        public String liveId;
    }

}
