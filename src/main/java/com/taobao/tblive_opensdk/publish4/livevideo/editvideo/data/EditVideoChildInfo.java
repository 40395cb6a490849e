package com.taobao.tblive_opensdk.publish4.livevideo.editvideo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP response object for one edited video; fields are filled by name from the response, so
 * renaming a field breaks the mapping.
 */
public class EditVideoChildInfo implements IMTOPDataObject {
    //视频id
    public String videoId;

    //真实的视频录制课程的标题
    public String title;

    //视频时长
    public String videoLength;

    //播放量
    public int viewCount;

    //线上直播流播放时播放的数量
    public int liveViewCount;

    //观看时长
    public String statusDesc;

    //下单额
    public long amount;

    //数据详情页
    public String dataPageUrl;

    //商品Id
    public String itemId;

    //商品的Title
    public String itemTitle;

    //商品的图片
    public String itemImageUrl;

    //标签
    public int videoStatus;

    //视频地址
    public String videoUrl;

    //视频封面图
    public String videoCoverUrl;

    //视频在STUDIO中的状态
    public String statusReason;
}
