package com.taobao.message.chat.api.page;

import android.os.Bundle;

import com.taobao.message.container.dynamic.component.IComponentFactory;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;

/** Lets a business join the chat page's steps: its lifecycle, the components made before and after the intent is parsed, and rendering. */
public interface IChatActivityHook {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /** Before the intent is parsed: components that can be made without its parameters. */
    void preloadComponentsBeforeParse(IComponentFactory factory);

    /** After the intent is parsed, with the parsed parameters. */
    void injectComponentsAfterParse(IComponentFactory factory, Bundle params);

    void beforeRender(DynamicContainer container, PageConfigInfo pageConfigInfo);

    void afterRender();
}
