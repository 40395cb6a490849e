/*
 * Carries one algorithm result for upload on top of the Context-based request model. It adds the
 * live id, algo code, result text, an encryption flag, a timestamp and free-form extras. It is a
 * mutable bean with public fields and matching accessors. ContentRiskUploadRequest sends
 * ContentRiskUploadOldData, not this type.
 */
package com.alibaba.security.lrc.manager.upload;

import android.content.Context;

import com.alibaba.security.client.smart.core.model.BaseRequestModel;

/**
 * 上传数据
 *
 */
public class ContentRiskUploadData extends BaseRequestModel {

    public long liveNumId;
    public String algoCode;
    public String algoResult;
    /**
     * False until setEncry is called. Nothing in this class encrypts algoResult.
     */
    public boolean encry;
    public long timestamp;
    public String extras;

    public ContentRiskUploadData(Context context) {
        super(context);
    }

    public long getLiveNumId() {
        return liveNumId;
    }

    public void setLiveNumId(long liveNumId) {
        this.liveNumId = liveNumId;
    }

    public String getAlgoCode() {
        return algoCode;
    }

    public void setAlgoCode(String algoCode) {
        this.algoCode = algoCode;
    }

    public String getAlgoResult() {
        return algoResult;
    }

    public void setAlgoResult(String algoResult) {
        this.algoResult = algoResult;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
