/*
 * Serializable data holder for one content-algorithm record: an algorithm code, its result string,
 * the encry flag, extra data, a live numeric id and a timestamp. Fields are public and also
 * reached through plain getters and setters, so callers may use either route. Nothing is checked,
 * and unset fields stay null, false or 0.
 */
package com.alibaba.security.lrc.manager.action.model;

import java.io.Serializable;

/**
 * 内容算法的ALOG上传数据
 *
 */
public class ContentUploadData implements Serializable {

    public String  algoCode;
    public String  algoResult;
    public boolean encry;
    public String  extras;
    public long    liveNumId;
    public long    timestamp;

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

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public long getLiveNumId() {
        return liveNumId;
    }

    public void setLiveNumId(long liveNumId) {
        this.liveNumId = liveNumId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
