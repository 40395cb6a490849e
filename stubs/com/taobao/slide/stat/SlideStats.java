// Stand-in for the slide (config push) SDK's com.taobao.slide.stat.SlideStats: its statistics. No tracking service
// stands behind it; records are dropped.
package com.taobao.slide.stat;

public class SlideStats {
    public static void record(String point, String value) {
    }
}
