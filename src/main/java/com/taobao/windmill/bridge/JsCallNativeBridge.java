package com.taobao.windmill.bridge;

/**
 * Receives the calls that the JS side of a mini app makes into native code: ordered messages
 * through postMessage, unordered ones through dispatchMessage, whose answer (a Map) is the result
 * of a synchronous call.
 */
public interface JsCallNativeBridge {

    Object dispatchMessage(String appId, String clientId, String message, String callbackId);

    void postMessage(String appId, String message);
}
