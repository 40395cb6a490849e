package com.taobao.message.launcher.init;

/**
 * The keys of the BC (PaaS) channel: mtop access key and token, the PaaS app key and the
 * wangxin app id and key.
 */
public class PaasConfig {
    private String mtopAccessKey;
    private String mtopAccessToken;
    private String paasAppKey;
    private int ywAppId;
    private String ywAppKey;

    public String getMtopAccessKey() {
        return mtopAccessKey;
    }

    public void setMtopAccessKey(String mtopAccessKey) {
        this.mtopAccessKey = mtopAccessKey;
    }

    public String getMtopAccessToken() {
        return mtopAccessToken;
    }

    public void setMtopAccessToken(String mtopAccessToken) {
        this.mtopAccessToken = mtopAccessToken;
    }

    public String getPaasAppKey() {
        return paasAppKey;
    }

    public void setPaasAppKey(String paasAppKey) {
        this.paasAppKey = paasAppKey;
    }

    public int getYwAppId() {
        return ywAppId;
    }

    public void setYwAppId(int ywAppId) {
        this.ywAppId = ywAppId;
    }

    public String getYwAppKey() {
        return ywAppKey;
    }

    public void setYwAppKey(String ywAppKey) {
        this.ywAppKey = ywAppKey;
    }
}
