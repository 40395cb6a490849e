/*
 * Holds the async publish's step, error text, progress and merged-video URL; they are set one by
 * one and read out together as JSON.
 */
package com.taobao.umipublish.ayscpublish;

import com.alibaba.fastjson.JSONObject;

/** The async publish's state as the publish page is told it (onPrePublishChange). */
public class UmiPublishStatus {
    private String mPrePublishStep;
    private String mErrorMessage;
    private int mProgress;
    private String mMergedVideoUrl;

    public void setPrePublishStep(String prePublishStep) {
        mPrePublishStep = prePublishStep;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setMergedVideoUrl(String mergedVideoUrl) {
        mMergedVideoUrl = mergedVideoUrl;
    }

    /**
     * All four keys are put every time; a string that was never set goes in as null and progress
     * as 0.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        obj.put("prePublishStep", mPrePublishStep);
        obj.put("errorMessage", mErrorMessage);
        obj.put("progress", mProgress);
        obj.put("mergedVideoUrl", mMergedVideoUrl);
        return obj;
    }
}
