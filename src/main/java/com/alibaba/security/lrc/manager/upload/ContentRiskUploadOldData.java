package com.alibaba.security.lrc.manager.upload;

import java.io.Serializable;

/**
 * Body of an algorithm-result upload in the older form: the fields of ContentRiskUploadData with
 * the client info carried as a plain field instead of being built from a context.
 */
public class ContentRiskUploadOldData implements Serializable {
    public long liveNumId;
    public String algoCode;
    public String algoResult;
    public boolean encry;
    public long timestamp;
    public String extras;
    public String clientInfo;

    public long getLiveNumId() { return liveNumId; }

    public void setLiveNumId(long liveNumId) { this.liveNumId = liveNumId; }

    public String getAlgoCode() { return algoCode; }

    public void setAlgoCode(String algoCode) { this.algoCode = algoCode; }

    public String getAlgoResult() { return algoResult; }

    public void setAlgoResult(String algoResult) { this.algoResult = algoResult; }

    public boolean isEncry() { return encry; }

    public void setEncry(boolean encry) { this.encry = encry; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public String getExtras() { return extras; }

    public void setExtras(String extras) { this.extras = extras; }

    public String getClientInfo() { return clientInfo; }

    public void setClientInfo(String clientInfo) { this.clientInfo = clientInfo; }
}
