package com.alibaba.security.lrc.manager.upload;

import java.io.Serializable;

/**
 * Body of an event-result report in the older form: the fields of EventResultRequestData with
 * the client info carried as a plain field instead of being built from a context.
 */
public class EventResultRequestOldData implements Serializable {
    public int type;
    public long liveNumId;
    public String data;
    public String clientInfo;

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public long getLiveNumId() { return liveNumId; }

    public void setLiveNumId(long liveNumId) { this.liveNumId = liveNumId; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }

    public String getClientInfo() { return clientInfo; }

    public void setClientInfo(String clientInfo) { this.clientInfo = clientInfo; }
}
