// Stand-in for the UGC SDK's network response (com.taobao.android.ugc.adapter.network.Response, outside code): status, error code and message, body text.
package com.taobao.android.ugc.adapter.network;

public class Response {
    private int statusCode;
    private String errorCode;
    private String errorMsg;
    private String data;

    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
