package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

@Keep
/**
 * 内部 MessageSDK 会使用，业务不要直接使用。
 * 通道回调接口
 * 用于注册、反注册 accs通道
 */
public interface IAccsChannel {
    /**
     * 注册accs业务通道
     * @param serviceId
     * @param source
     * @return
     */
    boolean registerService(String serviceId, String source);
    /**
     * 反注册accs业务通道
     * @param serviceId
     * @param source
     * @return
     */
    boolean unRegisterService(String serviceId, String source);
}
