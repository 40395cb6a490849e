/*
 * An adapter for IChatActivityHook implementations. It keeps the activity passed to the
 * constructor and gives every hook method an empty body, both the lifecycle hooks and the
 * component and render hooks.
 */
package com.taobao.message.chat.api.page;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.message.container.dynamic.component.IComponentFactory;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;

/** A chat page hook that does nothing at each step; subclasses override the steps they need. */
public abstract class AbsChatActivityHook implements IChatActivityHook {

    /**
     * Protected so that subclasses can reach the page's activity; only the constructor sets it.
     */
    protected Activity mActivity;

    public AbsChatActivityHook(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void preloadComponentsBeforeParse(IComponentFactory factory) {
    }

    /**
     * Unlike the preload hook, this one also receives the page's Bundle params.
     */
    @Override
    public void injectComponentsAfterParse(IComponentFactory factory, Bundle params) {
    }

    @Override
    public void beforeRender(DynamicContainer container, PageConfigInfo pageConfigInfo) {
    }

    @Override
    public void afterRender() {
    }
}
