/*
 * A serializable record of one video to share, filled by a builder and read at publish time. It
 * carries local file paths, the duration in seconds, text, business and topic codes, location,
 * frame size and extend params. Equality and hashing depend only on the local cover path. The
 * three timing fields are transient, so they are not serialized.
 */
package com.taobao.taopai.business.share.model;

import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频基本信息实体
 */
public class ShareVideoInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored or passed instances readable while the class changes
     * compatibly.
     */
    private static final long serialVersionUID = -727433472766565251L;

    public static final int VIDEO_TYPE_DEFAULT = 0;
    public static final int VIDEO_TYPE_MATERIAL = 1;
    public AudioTrack audioTrack;
    public String mLocalVideoPath;
    public String mLocalVideoCoverPath;
    /** 秒 */
    public int mDuration;
    public List<String> mTags;
    public String mTitle;
    public String mContent;
    public String mUploadVideoBizCode;
    public String contentBitCode;
    public String mBizType;

    public String videoId;
    public String srcScene;
    public String bizScene;
    public String fileId;
    public String templateId = "";
    public Map<String, String> urlParams;
    public String cpcItemIds;
    public String itemIds;
    public String recommondIds;

    public String topicId;
    public String topicBizType;
    public String topicBizId;
    public String activityId;
    public String rippleType = "itemRelation";
    public String tagName = "";
    public String fileUrl;

    public String shareUrl;

    //定位信息
    public LocationInfo locationInfo;
    public boolean uploadCover = true;

    public String coverUrl;
    public int width;
    public int height;

    /**
     * The ratio is not reduced: a 1080x1920 video gives "1080:1920". If either side is zero or
     * negative, the method gives "1:1".
     */
    public String getAspect() {
        if (width > 0 && height > 0) {
            return width + ":" + height;
        }else {
            return "1:1";
        }
    }

    public HashMap<String, String> extendParams = new HashMap<>();

    @Deprecated
    public void setAspectRatio(int type) {

        if (2 == type) {
            width = 1;
            height = 1;
        } else if (1 == type) {
            width = 9;
            height = 16;
        }else if (4 == type){
            width = 16;
            height = 9;
        }else if (8 == type){
            width = 3;
            height = 4;
        }
    }

    public int videoType = VIDEO_TYPE_DEFAULT;
    public boolean aiRecommend;

    public String session;

    /**
     * Transient timing fields read back as 0 after deserialization.
     */
    public transient long publishStartTime;
    public transient long videoUploadStartTime;

    public transient long posterUploadStartTime;

    public boolean publishWeitao = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareVideoInfo that = (ShareVideoInfo) o;

        // Two infos with the same cover path are equal even when their videos differ, and two null
        // cover paths also compare equal.
        if (mLocalVideoCoverPath != null) {
            return mLocalVideoCoverPath.equals(that.mLocalVideoCoverPath);
        } else {
            return that.mLocalVideoCoverPath == null;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal instances hash alike; a null path hashes
        // to 0.
        return mLocalVideoCoverPath != null ? mLocalVideoCoverPath.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ShareVideoInfo{" +
            "mLocalVideoPath='" + mLocalVideoPath + '\'' +
            ", mLocalVideoCoverPath='" + mLocalVideoCoverPath + '\'' +
            ", videoId='" + videoId + '\'' +
            '}';
    }
}
