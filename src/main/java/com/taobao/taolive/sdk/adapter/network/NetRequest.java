/*
 * Holds one call's settings as plain mutable fields with no checks, so each getter answers
 * whatever was last set. Unset booleans read false and unset references read null. The data text
 * and the dataParams map are kept apart: setting one never changes the other, so whoever fills the
 * request must keep them in step.
 */
package com.taobao.taolive.sdk.adapter.network;

import java.util.Map;

/**
 * A live SDK call ready for the network adapter: API name and version, whether it needs the
 * signed-in session and ecode, its parameters (dataParams and their JSON text data) and the
 * transport options.
 */
public class NetRequest {
    private String apiName;
    private String version;
    private boolean needEcode;
    private boolean needSession;
    private String data;
    /**
     * This is the only public field and the only one without a setter, so callers assign it
     * directly.
     */
    public Map<String, String> dataParams;
    private boolean post;
    private boolean useWua;
    private String bizId;
    private String ttid;
    private String sessionOption;
    private Map<String, String> requestHeaders;
    private Object requestContext;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * This returns the field itself, not a copy, so changes made through it show in the request;
     * it is null until the field is assigned.
     */
    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public boolean isPost() {
        return post;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public boolean isUseWua() {
        return useWua;
    }

    public void setUseWua(boolean useWua) {
        this.useWua = useWua;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getSessionOption() {
        return sessionOption;
    }

    public void setSessionOption(String sessionOption) {
        this.sessionOption = sessionOption;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /**
     * The map is stored as given, so later changes by the caller show in the request's headers.
     */
    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public Object getRequestContext() {
        return requestContext;
    }

    /**
     * The context is kept as an opaque object; this class never reads or checks it.
     */
    public void setRequestContext(Object requestContext) {
        this.requestContext = requestContext;
    }
}
