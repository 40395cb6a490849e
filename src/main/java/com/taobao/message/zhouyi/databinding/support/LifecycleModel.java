package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;

/**
 * State a binding keeps for one view (by view id) in its ViewModel, with the view's bindings and
 * bind context, told of the host's lifecycle.
 */
public class LifecycleModel {
    public AttributeEvent attributeEvent;
    public BindContext bindContext;

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
