package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.support.BindContext;

/** Hooks a view event (onClick, onTouch, ...) so that it posts the named event to the model's bus. */
public interface IEventSync {

    void bindEvent(View view, String event, BindContext bindContext);
}
