/*
 * Holds a response's status code, header map and request id. Only setters are shown, and the
 * header map is kept by reference as given.
 */
package com.taobao.taobao.message.monitor.upload.sls.core;

import java.util.Map;

public class Result {

    private int statusCode;
    private Map<String, String> responseHeader;
    private String requestId;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponseHeader(Map<String, String> responseHeader) {
        this.responseHeader = responseHeader;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
