/*
 * Holds the SDK version string, which LrcContext.version() returns to callers.
 */
package com.alibaba.security.lrc.manager.config;

import com.alibaba.security.ccrc.common.keep.WKeep;

@WKeep
public class Config {

    public static String sdkVersion = "3.1.1";

}
