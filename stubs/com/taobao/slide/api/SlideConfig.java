// Stand-in for the slide (config push) SDK's com.taobao.slide.api.SlideConfig: only its debug switch is read.
package com.taobao.slide.api;

public class SlideConfig {
    public static boolean debug;
}
