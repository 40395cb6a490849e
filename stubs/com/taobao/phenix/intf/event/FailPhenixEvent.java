// Stand-in for the image loader's com.taobao.phenix.intf.event.FailPhenixEvent: an image that could not be loaded
// (resultCode / httpCode: the HTTP status when the server answered with an error, else -1).
package com.taobao.phenix.intf.event;

public class FailPhenixEvent extends PhenixEvent {
    private final String url;
    private final int resultCode;
    private final int httpCode;
    private final String httpMessage;

    public FailPhenixEvent(String url, int resultCode, int httpCode, String httpMessage) {
        this.url = url;
        this.resultCode = resultCode;
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
    }

    public String getUrl() {
        return url;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getHttpMessage() {
        return httpMessage;
    }
}
