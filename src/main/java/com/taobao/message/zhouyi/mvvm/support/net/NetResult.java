package com.taobao.message.zhouyi.mvvm.support.net;

import java.net.HttpURLConnection;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The result of a NetService call: the HTTP code and body, the parsed body (data), and the API's
 * return code and message. isSuccess: the server answered (HTTP 200); isApiSuccess: the API's
 * return code is SUCCESS.
 */
public class NetResult {
    public Object data;
    private byte[] bytedata;
    private int responseCode;
    private String errCode;
    private String errDescription;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }

    public void setErrDescription(String errDescription) {
        this.errDescription = errDescription;
    }

    public boolean isSuccess() {
        return responseCode == HttpURLConnection.HTTP_OK;
    }

    public boolean isApiSuccess() {
        return MtopResponse.SUCCESS.equals(errCode);
    }
}
