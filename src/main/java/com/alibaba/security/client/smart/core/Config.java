/*
 * Holds SDK-wide constants: the version string and the business source tag.
 */
package com.alibaba.security.client.smart.core;

public class Config {
    /**
     * SDK版本
     */
    public static final String sdkVersion = "2.10.3";

    /**
     * RC 业务代号
     */
    public static final String bizSource = "live_rc";

}
