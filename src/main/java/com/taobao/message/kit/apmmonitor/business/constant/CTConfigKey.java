/*
 * Configuration constant: SamplingManager treats an open-rate string equal to DEF_OPEN as enabled
 * by default.
 */
package com.taobao.message.kit.apmmonitor.business.constant;

public class CTConfigKey {
    public static final String DEF_OPEN = "10000";
}
