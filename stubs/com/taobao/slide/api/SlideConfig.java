// Stand-in for the slide (config push) SDK's com.taobao.slide.api.SlideConfig: its debug switch, and subscriptions by key (no push service: never told anything).
package com.taobao.slide.api;

public class SlideConfig {
    public static boolean debug;

    private static final SlideConfig INSTANCE = new SlideConfig();

    public static SlideConfig getInstance() {
        return INSTANCE;
    }

    // no push service stands behind it: the subscription is accepted and never told anything
    public void subscribe(String[] keys, SlideSubscriber subscriber) {
    }
}
