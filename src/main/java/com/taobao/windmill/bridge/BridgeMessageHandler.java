/*
 * Handles one bridge call by namespace and action; BridgeManager turns a Map result into a
 * synchronous reply.
 */
package com.taobao.windmill.bridge;

public interface BridgeMessageHandler {
    Object call(String namespace, String action, String params, String callbackId);
}
