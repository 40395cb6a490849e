/*
 * Serializable config request with no Context base. LrcContentConfigRequest turns an instance into
 * its JSON body. Compared with LrcConfigRequestModel, its info field is named confInfo and it adds
 * clientInfo.
 */
package com.alibaba.security.lrc.manager.config;

import java.io.Serializable;

/**
 * 直播内容风控配置数据
 *
 */
public class LrcConfigRequestOldModel implements Serializable {

    public long liveNumId;
    public String confType;
    public String confInfo;
    /**
     * Null unless setClientInfo is called, and serialized as it stands.
     */
    public String clientInfo;
    public boolean clientSupDec;

    public long getLiveNumId() {
        return liveNumId;
    }

    public String getConfType() {
        return confType;
    }

    public String getConfInfo() {
        return confInfo;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public boolean isClientSupDec() {
        return clientSupDec;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setClientSupDec(boolean clientSupDec) {
        this.clientSupDec = clientSupDec;
    }

    public void setConfInfo(String confInfo) {
        this.confInfo = confInfo;
    }

    public void setLiveNumId(long liveNumId) {
        this.liveNumId = liveNumId;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }
}
