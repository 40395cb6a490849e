package com.taobao.tao.flexbox.layoutmanager.adapter;

/**
 * A network answer as the layout engine reads it: the HTTP status, the server's error code and
 * message, and the body as text (null when there was none).
 */
public class Response {

    private int statusCode;
    private String errorCode;
    private String errorMsg;
    private String data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
