/*
 * Tracks the three steps of one video share: the video upload, the cover upload and the
 * relationship submit. Callers record each upload's outcome and URLs, then call
 * notifyOnSuccessIfNecessary. Once both uploads have succeeded, it builds a relationship model
 * from the share info and the uploaded URLs, sends it as JSON through the submit business and
 * registers itself as the listener. The response callbacks store the status and videoId and call
 * the notify methods again. The notified flag ensures that the current listener hears at most one
 * outcome.
 */
package com.taobao.taopai.business.share.model;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.share.SubmitRelationshipBusiness;
import com.taobao.taopai.business.request.share.SubmitRelationshipParams;
import com.taobao.taopai.business.request.share.SubmitRelationshipResponse;
import com.taobao.taopai.business.request.share.VideoRelationshipModel;
import com.taobao.taopai.business.share.task.UploadVideoSubmitTagsExecutor;

import java.io.Serializable;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 视频分享后的返回
 */
public class ShareVideoResult implements MtopRequestListener<SubmitRelationshipResponse.AttachResult>, Serializable {

    /**
     * Status values shared by all three steps. UNDEFINE means never started, PENDING means in
     * flight, and SUCCESS and ERROR are outcomes. UNDEFINE and ERROR both count as needing another
     * attempt.
     */
    public static final int UNDEFINE = 0;
    public static final int PENDING = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = 3;
    private int uploadVideoStatus = UNDEFINE;
    private int uploadCoverStatus = UNDEFINE;
    private int submitRelationshipStatus = UNDEFINE;
    private ShareVideoInfo mSubmitModel;//数据源
    private String uploadVideoTaskId;//上传视频任务id
    private SubmitRelationshipBusiness mSubmitBusiness;
    private String bizType;
    private String fileId;//上传视频 fileId
    private String videoUrl;//上传视频URL
    private String coverUrl;//上传视频封面URL
    /**
     * Set once an outcome has been delivered, so later success or error calls stay silent until
     * setOnSubmitListener resets it.
     */
    private boolean notified = false;

    public ShareVideoResult(ShareVideoInfo submitModel, SubmitRelationshipBusiness businessSubmit) {
        this.mSubmitModel = submitModel;
        this.mSubmitBusiness = businessSubmit;
    }

    public String getFileId() {
        return fileId;
    }

    public void setUploadVideoStatus(int uploadVideoStatus) {
        this.uploadVideoStatus = uploadVideoStatus;
    }

    public void setUploadCoverStatus(int uploadCoverStatus) {
        this.uploadCoverStatus = uploadCoverStatus;
    }

    public void setSubmitRelationshipStatus(int submitRelationshipStatus) {
        this.submitRelationshipStatus = submitRelationshipStatus;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public boolean isUploadVideoSuccess() {
        return uploadVideoStatus == SUCCESS;
    }

    public boolean isUploadingVideo() {
        return uploadVideoStatus == PENDING;
    }

    public boolean isUploadCoverSuccess() {
        return uploadCoverStatus == SUCCESS;
    }

    public boolean isUploadingCover() {
        return uploadCoverStatus == PENDING;
    }

    /**
     * True for UNDEFINE or ERROR, so a failed upload can be retried while a PENDING or SUCCESS one
     * is skipped.
     */
    public boolean needUploadVideo() {
        return uploadVideoStatus == ERROR || uploadVideoStatus == UNDEFINE;
    }

    public boolean needUploadCover() {
        return uploadCoverStatus == ERROR || uploadCoverStatus == UNDEFINE;
    }

    /**
     * Submits only after both uploads have succeeded and the submit has not started or has failed.
     * PENDING blocks a second submit while one is in flight.
     */
    public boolean needSubmitRelationship() {
        return uploadVideoStatus == SUCCESS && uploadCoverStatus == SUCCESS && (submitRelationshipStatus == ERROR || submitRelationshipStatus == UNDEFINE);
    }

    public boolean isAllSuccess() {
        boolean didAllSuccess = uploadVideoStatus == SUCCESS && uploadCoverStatus == SUCCESS && submitRelationshipStatus == SUCCESS;
        return didAllSuccess;
    }

    public void setUploadVideoResult(boolean success) {
        uploadVideoStatus = success ? SUCCESS : ERROR;
    }

    public void setUploadCoverResult(boolean success) {
        uploadCoverStatus = success ? SUCCESS : ERROR;
    }

    public void setSubmitRelationshipResult(boolean success) {
        submitRelationshipStatus = success ? SUCCESS : ERROR;
    }

    public void setUploadVideoTaskId(String uploadVideoId) {
        this.uploadVideoTaskId = uploadVideoId;
    }


    private UploadVideoSubmitTagsExecutor.OnSubmitListener mOnSubmitListener;

    /**
     * Clearing notified lets a newly attached listener receive an outcome even if an earlier one
     * was already reported.
     */
    public void setOnSubmitListener(UploadVideoSubmitTagsExecutor.OnSubmitListener onSubmitListener) {
        mOnSubmitListener = onSubmitListener;
        notified = false;
    }

    /**
     * With no listener, notified stays false, so a listener attached later can still be told of a
     * later error.
     */
    public void notifyOnErrorIfNecessary() {
        if (!notified && mOnSubmitListener != null) {
            mOnSubmitListener.onError();
            notified = true;
        }
    }

    /**
     * Example: video and cover are SUCCESS and submit is UNDEFINE, so this starts proceedSubmit.
     * Its onSuccess calls back in, and now that all three are SUCCESS the listener is told.
     * notified is set even when no listener is attached.
     */
    public void notifyOnSuccessIfNecessary() {
        if (!notified) {
            if (isAllSuccess()) {
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.onSuccess(this);
                }
                notified = true;
            } else if (needSubmitRelationship()) {
                proceedSubmit();
            }
        }
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }


    /**
     * Marks the submit PENDING first so that repeated notify calls during the request do not start
     * a second submit. Location fields are read from extendParams under the keys posName,
     * posAddress, longitude, latitude and areaCode.
     */
    public void proceedSubmit() {
        submitRelationshipStatus = PENDING;
        VideoRelationshipModel relationshipModel = new VideoRelationshipModel.Builder()
                .fileId(fileId)
                .videoUrl(videoUrl)
                .duration(mSubmitModel.mDuration)
                .cover(coverUrl)
                .title(mSubmitModel.mTitle)
                .content(mSubmitModel.mContent)
                .tags(mSubmitModel.mTags)
                .itemIds(mSubmitModel.itemIds)
                .posName(mSubmitModel.extendParams.get("posName"))
                .posAddress(mSubmitModel.extendParams.get("posAddress"))
                .longitude(mSubmitModel.extendParams.get("longitude"))
                .latitude(mSubmitModel.extendParams.get("latitude"))
                .areaCode(mSubmitModel.extendParams.get("areaCode"))
                .build();
        // The whole model travels as one JSON string alongside bizType.
        String poiObjectJson = JSON.toJSONString(relationshipModel);
        SubmitRelationshipParams submitParams = new SubmitRelationshipParams(bizType, poiObjectJson);
        mSubmitBusiness.execute(submitParams, this);
    }

    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    @Override
    public void onSuccess(SubmitRelationshipResponse.AttachResult attachResult) {
        // Stores the server's videoId for getVideoId before marking the submit SUCCESS and
        // notifying.
        videoId = attachResult.videoId;
        setSubmitRelationshipResult(true);
        notifyOnSuccessIfNecessary();
    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {
        // Marking ERROR lets needSubmitRelationship allow a later retry. The error is then
        // reported once.
        setSubmitRelationshipResult(false);
        notifyOnErrorIfNecessary();
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        // System failures take the same path as business failures.
        this.onFailure(mtopResponse);
    }

    /**
     * Only drops the listener so later outcomes are not delivered. mSubmitBusiness and the status
     * fields are left untouched.
     */
    public void cancel() {
        mOnSubmitListener = null;
    }

}
