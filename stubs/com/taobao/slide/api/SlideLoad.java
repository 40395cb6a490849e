// Stand-in for the slide (config push) SDK's com.taobao.slide.api.SlideLoad. No push service stands behind it:
// subscriptions are accepted and never told anything.
package com.taobao.slide.api;

public class SlideLoad {
    private static final SlideLoad INSTANCE = new SlideLoad();

    public static SlideLoad getInstance() {
        return INSTANCE;
    }

    public void subscribeByTag(String[] tags, SlideSubscriber subscriber) {
    }
}
