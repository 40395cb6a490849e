/*
 * Callbacks a component implements to decide on stopping or clicking for an event source and to
 * hear when the playable view is attached or detached.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget;

import android.view.View;

public interface IPlayableComponent {
    public boolean shouldStop(Object src);
    public boolean click(Object src);
    public void onAttachPlayableView(View oldRootView);
    public void onDettachPlayableView(View oldRootView);
}
