/*
 * Host-supplied lookup of a configuration string by namespace and key.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

@Keep
/**
 * 内部 MessageSDK 会使用，业务不要直接使用。
 * 通用配置管理
 */
public interface ICommonConfig {
    String getConfig(String noteSpace, String key);
}
