// Stand-in for the weex engine's com.taobao.weex.ComponentObserver: told as the instance makes, lays out and drops its components.
package com.taobao.weex;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

public interface ComponentObserver {
    void onCreate(WXComponent component);

    void onPreDestory(WXComponent component);

    void onViewCreated(WXComponent component, View view);
}
