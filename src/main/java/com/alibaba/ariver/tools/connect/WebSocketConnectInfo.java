/*
 * Source of a WebSocketInfo; implementations may block while fetching it.
 */
package com.alibaba.ariver.tools.connect;

public interface WebSocketConnectInfo {
    WebSocketInfo fetchInfo();
}
