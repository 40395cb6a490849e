/*
 * Reply and close callback for WebSocketWrapper; isPersistent false means removal after one
 * message.
 */
package com.alibaba.ariver.tools.connect;

public interface MessageResponseHandler {

    public void onMessage(WebSocketWrapper session, String response);

    public void onClose();

    public boolean isPersistent();
}
