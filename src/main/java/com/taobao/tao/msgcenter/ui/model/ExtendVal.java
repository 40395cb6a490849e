/*
 * Extra per-item flags and video fields read by the goods share binder, which checks useableItem,
 * isInPool and isNew, uses isBulk with bulkPrice for pricing, and uses videoId with videoUrl for
 * playback.
 */
package com.taobao.tao.msgcenter.ui.model;

public class ExtendVal {

    public boolean useable = true;

    /**
     * When false, the goods binder shows the sold-out rule text before any pool or new-item check.
     */
    public boolean useableItem = true;

    /**
     * 是否进拼控池标记
     */
    public boolean isInPool = false;

    /**
     * 上新标记
     */
    public boolean isNew = false;

    /**
     * 是不是批量
     */
    public boolean isBulk = false;

    /**
     * 价格
     */
    public String bulkPrice;
    /**
     * 视频id
     */
    public String videoId;

    /**
     * 视频地址
     */
    public String videoUrl;


    /**
     * 视频封面图地址
     */
    public String videoCoverUrl;

}
