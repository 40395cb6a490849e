/*
 * Process-wide static flags; StableProbeLog.link prints only while isOpenLinkLog is true.
 */
package com.taobao.stable.probe.sdk.core;

public class StableProbeConfig {

    /**
     * 是否开启简单的内部调试log
     */
    public static boolean isOpenLog = false;

    /**
     * 是否开启深度的内部调试log
     */
    public static boolean isOpenLinkLog = false;

}
