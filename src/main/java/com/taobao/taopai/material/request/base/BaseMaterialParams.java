package com.taobao.taopai.material.request.base;

/**
 * Inputs every material request carries: the business line and scene it is made for, the client
 * version of the material protocol and the network timeout in milliseconds.
 */
public class BaseMaterialParams {

    private String bizLine;
    private String bizScene;
    private long clientVer;
    private int timeout = 10000;
    /** Whether a kept answer may be handed on before the server's; the music lists ask for none. */
    private boolean useCache = true;

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public long getClientVer() {
        return clientVer;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
