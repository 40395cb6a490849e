package com.taobao.taolive.sdk.adapter.network;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The raw answer of a live SDK call as the network adapter got it: api and version, the result
 * code and message, the body bytes and its data object, the HTTP code and headers.
 */
public class NetResponse {
    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private JSONObject dataJsonObject;
    private Map<String, List<String>> headerFields;
    private byte[] bytedata;
    private String responseCode;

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

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public void setDataJsonObject(JSONObject dataJsonObject) {
        this.dataJsonObject = dataJsonObject;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
