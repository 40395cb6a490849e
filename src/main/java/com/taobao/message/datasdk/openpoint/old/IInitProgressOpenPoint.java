/*
 * Declares two hooks: one runs after SDK services are injected for an identifier, and one runs on
 * uninit.
 */
package com.taobao.message.datasdk.openpoint.old;

/**
 * 预留开关，用于初始化相关Service
 */
public interface IInitProgressOpenPoint {
    /**
     * 在初始化service之后调用
     * @param identifier
     */
    void onSDKServiceInjectAfter(String identifier);

    void onUnInit(String dataHubCode);
}
