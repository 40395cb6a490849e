package com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving;

import java.io.Serializable;
import java.util.List;

/**本次时刻魔法信息*/

public class TimeMovingEntity implements Serializable {
    public long anchorId; //主播id
    public long liveId; //回放id
    public long itemId; //商品id
    public String timeMovingId;//本次时刻魔法id
    public int auditStatus;//时刻魔法审核状态
    public String timeMovingPageUrl; //晒一晒跳转链接
    public long absoluteTime; // 时刻魔法绝对时间
    /**
     * Each id list runs alongside the material list of the same kind further down. Nothing here
     * keeps their lengths in step.
     */
    public List<Long> customUploadVideoIds; // 上传视频id集合
    public List<Long> algoCutVideoIds; //算法视频id集合
    /**
     * These are boxed Long values, so they can be null when no video of that kind exists. Unboxing
     * them without a check throws.
     */
    public Long manClipVideoId; //手动截取视频id
    public Long pureFlowVideoId; //算法纯净流id
    public List<TimeMovingMaterialEntity> customUploadMaterials;//上传视频集合
    public List<TimeMovingMaterialEntity> algoCutMaterials;//算法剪辑集合
    public List<TimeMovingMaterialEntity> manClipMaterials;//手动截取集合
    public List<TimeMovingMaterialEntity> pureFlowMaterials;//纯净流集合
    /**
     * This probably holds one of the TimemovingEnmuType values, such as "pure", "algo", "original"
     * or "man".
     */
    public String playControlMaterialType;//以什么素材渲染播控条
    public TimeMovingBasicPlayInfo timeMovingBasicPlayInfo; //现在能够在播放的时刻魔法信息

    public static class TimeMovingMaterialEntity implements Serializable {
        public Long id; //素材id
        /**
         * The default of "video" stays in place whenever the response leaves contentType out.
         */
        public String contentType="video"; //素材类型
        public long timeMovingId; //时刻魔法id
        public String playUrl; //视频地址
        public String timeMovingCoverImg; //时刻魔法封面图
        public Long liveId; //回放id
        public String version; // 算法版本号
        public String videoCaption; //视频字幕地址
        public long itemId; //商品id
        public String bizCode;//材料id

        /**
         * 1 cip任务执行中
         * 0 cip任务执行完成
         */
        public int securityStatus;
        public long startSeekTime;

        /**
         * 对于算法剪辑素材， 表示素材 launcher的类型
         * 1-时刻2.0
         * 2-品牌魔法
         * 3-智能推荐
         */
        public int launcherType;

        public String materialStatusString;
        public String materialStatusAlterString;
    }

    public static class TimeMovingBasicPlayInfo implements Serializable {
        /**
         * The default of "m3u8" pairs with timeMovingM3u8Url.
         */
        public String contentType="m3u8";// (string, optional): 视频类型
        public String timeMovingCoverImg; //(string, optional): 时刻魔法封面图
        /**
         * Duration is in seconds, rounded. For example, 12.6 s is stored as 13.
         */
        public int spotDuration; //(byte, optional): 视频时长 ,以s为单位，四舍五入,
        public int genType;// (short, optional): 生成方式，0:非时刻点播、1:时刻点播,
        public int startSeekTime;// : 视频播放起点,
        public String timeMovingM3u8Url; //(string, optional): 时刻魔法m3u8地址,
        public String liveReplayUrl; //(string, optional): 回放地址,
        public boolean hasLabel;
        public int launcherType;
        public String materialStatusString;//  时刻魔法素材播放状态，描述
        public String materialStatusAlterString;
        public int oppositeTime;
        public boolean isMounting;
    }

}
