/*
 * Immutable holder of a WebSocket URL, which may be empty.
 */
package com.alibaba.ariver.tools.connect;

public class WebSocketInfo {
    private final String url;

    public WebSocketInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
