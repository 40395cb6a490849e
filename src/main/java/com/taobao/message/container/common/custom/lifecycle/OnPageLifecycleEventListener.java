/*
 * Callback that receives each PageLifecycle event passed to PageLifecycleDispatcher.dispatch.
 */
package com.taobao.message.container.common.custom.lifecycle;

public interface OnPageLifecycleEventListener {

    void onLifecycleEvent(PageLifecycle event);
}
