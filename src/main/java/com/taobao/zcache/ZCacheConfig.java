/*
 * Holds ZCache settings as public fields that callers set directly.
 */
package com.taobao.zcache;

import android.support.annotation.Keep;

/**
 * ZCache的配置项
 * 
 */
@Keep
public class ZCacheConfig {
    /**
     * ZCache更新的时间间隔
     */
    public double configUpdateInterval;
    /**
     * ZCache Data的前缀
     */
    public String configPrefixRelease;

    /**
     * ZCache Offline Pkg的前缀
     */
    public String zipPrefixRelease;

    /**
     * ACache Offline Pkg的前缀
     */
    public String ACacheZipPrefixRelease;

    /**
     * 是否手动启动更新队列
     */
    @Deprecated
    public boolean manualStartUpdateQueue;
    
    /**
     * Only the interval is set explicitly; the prefixes start null and the flag false by Java
     * defaults.
     */
    public ZCacheConfig() {
        configUpdateInterval = 0;
    }
}
