/*
 * Global switch that HaDispatcher reads to decide whether event parameter maps are copied before
 * tracking.
 */
package com.ali.ha.track;

public class HaConfig {
    /**
     * 针对事件参数，是否开启拷贝。
     */
    public static boolean copyEnabled = false;

}
