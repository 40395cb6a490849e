// Stand-in for com.taobao.android.ugc.request.model.PublishResponse (the UGC request kit): the
// server's answer: its body (the response JSON) or its error code and message.
package com.taobao.android.ugc.request.model;

public class PublishResponse {
    private final String body;
    private final String errorCode;
    private final String errorMessage;

    public PublishResponse(String body, String errorCode, String errorMessage) {
        this.body = body;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getBody() {
        return body;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
