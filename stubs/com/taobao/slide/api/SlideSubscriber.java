// Stand-in for the slide (config push) SDK's com.taobao.slide.api.SlideSubscriber: what a subscriber to pushed
// resources implements; it is told the results by name.
package com.taobao.slide.api;

import com.taobao.slide.model.ResultDO;

import java.util.Map;

public abstract class SlideSubscriber {
    public abstract void onNotify(Map<String, ResultDO> results);
}
