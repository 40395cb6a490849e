/*
 * Holds a live-content config request on top of the Context-based base request model. It adds a
 * numeric live id, a config type, config info text and a client-support flag. Fields are public
 * and also have plain getters and setters.
 */
package com.alibaba.security.lrc.manager.config;

import android.content.Context;

import com.alibaba.security.client.smart.core.model.BaseRequestModel;

import java.io.Serializable;

/**
 * 直播内容风控配置数据
 *
 */
public class LrcConfigRequestModel extends BaseRequestModel implements Serializable {

    /**
     * Zero until setLiveNumId is called.
     */
    public long       liveNumId;
    public String     confType;
    public String     configInfo;
    /**
     * False until setClientSupDec is called.
     */
    public boolean    clientSupDec;

    public LrcConfigRequestModel(Context context) {
        super(context);
    }

    public long getLiveNumId() {
        return liveNumId;
    }

    public String getConfType() {
        return confType;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public boolean isClientSupDec() {
        return clientSupDec;
    }

    public void setClientSupDec(boolean clientSupDec) {
        this.clientSupDec = clientSupDec;
    }

    public void setLiveNumId(long liveNumId) {
        this.liveNumId = liveNumId;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }
}
