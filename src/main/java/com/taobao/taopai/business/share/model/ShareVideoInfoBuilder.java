/*
 * Fills one ShareVideoInfo through chained calls. Each call writes straight into that instance.
 * The constructor seeds an empty tag list and a random session UUID. applyParams copies the launch
 * parameters, and later calls overwrite fields, so order matters. For example, setLocalCoverPath
 * after applyParams replaces the params' cover path, and from(PublishModel) replaces the item ids
 * only when the model has any.
 */
package com.taobao.taopai.business.share.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.util.ThumbnailUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class ShareVideoInfoBuilder {
    private final ShareVideoInfo videoInfo;

    public ShareVideoInfoBuilder(){
        videoInfo = new ShareVideoInfo();
        videoInfo.mTags = new ArrayList<>();
        videoInfo.session = UUID.randomUUID().toString();
    }

    /**
     * Returns the live instance, not a copy, so builder calls made afterwards still change what
     * the caller holds.
     */
    public ShareVideoInfo getVideoInfo(){
        return videoInfo;
    }

    /**
     * params is dereferenced on the first line, so it must not be null.
     */
    public ShareVideoInfoBuilder applyParams(TaopaiParams params) {
        videoInfo.srcScene = params.srcScene;
        videoInfo.bizScene = params.bizScene;
        videoInfo.templateId = params.templateId;
        videoInfo.mUploadVideoBizCode = params.bizCode;
        videoInfo.mBizType = params.bizType;
        videoInfo.contentBitCode = params.contentBizCode;
        videoInfo.mLocalVideoPath = params.videoPath;
        videoInfo.mLocalVideoCoverPath = params.coverImagePath;
        // duration is in milliseconds, stored as seconds
        videoInfo.mDuration = (int) (1.0 * ThumbnailUtil.getDuration(params.videoPath) / 1000.0);
        videoInfo.topicBizId = params.topicBizId;
        videoInfo.topicBizType = params.topicBizType;
        videoInfo.topicId = params.topicId;
        videoInfo.activityId = params.activityId;
        // These URL parameters are copied by reference from params and not rebuilt here.
        videoInfo.urlParams = params.getParameters();

        // The goods ids are joined with commas: the ids "11" and "22" give "11,22". If there are
        // no goods ids, any earlier itemIds value is left as it was.
        if (params != null && params.topicGoodsID != null) {
            // item ids
            videoInfo.itemIds = TextUtils.join(",", params.topicGoodsID);
        }

        return this;
    }

    public ShareVideoInfoBuilder setLocalCoverPath(String path){
        // Called after applyParams, this replaces the cover path taken from params, which also
        // changes equals and hashCode of the info.
        videoInfo.mLocalVideoCoverPath = path;
        return this;
    }

    public ShareVideoInfoBuilder setTitle(@Nullable String title){
        videoInfo.mTitle = title;
        return this;
    }

    public ShareVideoInfoBuilder setContent(@Nullable CharSequence content){
        // A null content stays null rather than becoming "null".
        videoInfo.mContent = content != null ? content.toString() : null;
        return this;
    }

    /**
     * The size of the session's project, sent as the video's aspect.
     */
    public ShareVideoInfoBuilder from(Session session) {
        // The session must already have a project. These sizes feed ShareVideoInfo.getAspect.
        Project project = session.getProject();
        videoInfo.width = project.getWidth();
        videoInfo.height = project.getHeight();
        return this;
    }

    /**
     * The choices of the publish page: Weitao, and the linked goods, which replace the ids of
     * the params when there are any.
     */
    public ShareVideoInfoBuilder from(PublishModel model) {
        videoInfo.publishWeitao = model.isPublishWeitao();
        String itemIds = model.getLinkedGoodsIds();
        // A null or empty id string keeps whatever itemIds applyParams set.
        if (!TextUtils.isEmpty(itemIds)) {
            videoInfo.itemIds = itemIds;
        }
        return this;
    }

    /**
     * A Q&A topic page has no title field: the topic's title is the title then.
     */
    public ShareVideoInfoBuilder setTitle(TaopaiParams params, @Nullable CharSequence title) {
        if (params.isQnaTopic()) {
            videoInfo.mTitle = params.topicTitle;
        } else {
            videoInfo.mTitle = title != null ? title.toString() : null;
        }
        return this;
    }

    /**
     * The chosen place goes with the video's extend params; nothing is sent when none was chosen.
     */
    public ShareVideoInfoBuilder setAddressInfo(@Nullable DeliverAddressProvider.ArriveAddressInfo info) {
        if (info != null) {
            // A fresh map replaces the existing one, so any extend params put in earlier are
            // dropped. With null info, the existing map, which starts empty, is kept.
            videoInfo.extendParams = new HashMap<String, String>();
            videoInfo.extendParams.put("posName", info.name);
            videoInfo.extendParams.put("posAddress", info.address);
            videoInfo.extendParams.put("longitude", info.lon);
            videoInfo.extendParams.put("latitude", info.lat);
            videoInfo.extendParams.put("areaCode", info.cityCode);
        }
        return this;
    }
}
