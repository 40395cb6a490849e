/*
 * Builds the ShareVideoInfo sent for a video publish. initialize copies the scene, business codes,
 * paths, topic, activity and URL parameters from the launch params and reads the video duration.
 * The setters then override the cover, title and description. get returns the same object being
 * filled, not a copy.
 */
package com.taobao.taopai.business.share.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.ThumbnailUtil;

import java.util.ArrayList;
import java.util.UUID;

public class PublishInfoBuilder {
    private final ShareVideoInfo shareVideoInfo;

    /**
     * Each builder gets a new random session id and an empty tag list.
     */
    public PublishInfoBuilder() {
        this.shareVideoInfo = new ShareVideoInfo();
        shareVideoInfo.mTags = new ArrayList<>();

        shareVideoInfo.session = UUID.randomUUID().toString();
    }

    public ShareVideoInfo get() {
        return shareVideoInfo;
    }

    public PublishInfoBuilder initialize(TaopaiParams params) {
        shareVideoInfo.srcScene = params.srcScene;
        shareVideoInfo.bizScene = params.bizScene;
        shareVideoInfo.templateId = params.templateId;

        shareVideoInfo.mUploadVideoBizCode = params.bizCode;
        shareVideoInfo.mBizType = params.bizType;
        shareVideoInfo.contentBitCode = params.contentBizCode;

        shareVideoInfo.mLocalVideoPath = params.videoPath;
        shareVideoInfo.mLocalVideoCoverPath = params.coverImagePath;

        // The duration is read as milliseconds and truncated to whole seconds, so
        // 12,900 ms gives 12.
        shareVideoInfo.mDuration = (int) (ThumbnailUtil.getDuration(params.videoPath) * 1.0 / 1000.0);

        shareVideoInfo.topicBizId = params.topicBizId;
        shareVideoInfo.topicBizType = params.topicBizType;
        shareVideoInfo.topicId = params.topicId;

        shareVideoInfo.activityId = params.activityId;

        shareVideoInfo.urlParams = params.getParameters();

        // Item ids are joined with commas, e.g. 101 and 102 give "101,102"; with no ids the field
        // is left unchanged.
        if (null != params && null != params.topicGoodsID) {
            shareVideoInfo.itemIds  = TextUtils.join(",", params.topicGoodsID);
        }

        return this;
    }

    /**
     * Call this after initialize; otherwise initialize overwrites this path with the params' cover
     * image path.
     */
    public PublishInfoBuilder setVideoPosterPath(String path) {
        shareVideoInfo.mLocalVideoCoverPath = path;
        return this;
    }

    public PublishInfoBuilder setTitle(@Nullable String text) {
        shareVideoInfo.mTitle = text;
        return this;
    }

    /**
     * Null stays null; other text is stored as its plain string, dropping any spans.
     */
    public PublishInfoBuilder setDescription(@Nullable CharSequence text) {
        shareVideoInfo.mContent = (null != text) ? text.toString() : null;
        return this;
    }

}
