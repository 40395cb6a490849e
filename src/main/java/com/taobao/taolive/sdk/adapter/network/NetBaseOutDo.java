package com.taobao.taolive.sdk.adapter.network;

import java.io.Serializable;

/**
 * The parsed answer of a live SDK call: the envelope (api, v, ret) and its typed data.
 */
public abstract class NetBaseOutDo implements Serializable {
    private String api;
    private String v;
    private String[] ret;

    public abstract Object getData();

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }
}
