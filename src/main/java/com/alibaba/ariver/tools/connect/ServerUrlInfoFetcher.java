/*
 * Asks the dev server for the WebSocket URL, blocking up to 3000 ms; may yield an empty URL.
 */
package com.alibaba.ariver.tools.connect;

public class ServerUrlInfoFetcher implements WebSocketConnectInfo {

    @Override
    public WebSocketInfo fetchInfo() {
        String url = ConnectHelper.requestWebSocketServerUrlSync();
        return new WebSocketInfo(url);
    }
}
