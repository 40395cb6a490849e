/*
 * Contract for sending byte-array messages tagged with an app id, either asynchronously or
 * synchronously with a byte-array reply; TRUE and FALSE are integer flags.
 */
package com.taobao.windmill.bridge;

public interface IWMLBridge {
    int TRUE = 1;
    int FALSE = 0;


    //顺序消息回调
    void postMessage(final String appId, byte[] message);

    //非顺序消息回调
    void dispatchMessage(final String appId, String clientId, byte[] message, String callbackId);

    //同步获取bridge
    byte[] dispatchMessageSync(String appId, String clientId, byte[] message);
}
