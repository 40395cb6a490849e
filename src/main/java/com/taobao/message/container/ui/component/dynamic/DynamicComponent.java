/*
 * Exposes DynamicView as an exported, preloaded container component. On componentWillMount it
 * creates the view from the runtime context and parses the runtime business data into it.
 * getUIView returns that view, which stays null until mount has run, and getName reports the NAME
 * key used in the export annotation.
 */
package com.taobao.message.container.ui.component.dynamic;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;

@ExportComponent(name = DynamicComponent.NAME, preload = true, register = true)
public class DynamicComponent extends AbsComponent {

    public static final String NAME = "component.key.base.dynamic";

    private DynamicView mDynamicView;

    @Nullable
    @Override
    public View getUIView() {
        return mDynamicView;
    }

    @Override
    public void componentWillMount(Object arg) {
        super.componentWillMount(arg);
        mDynamicView = new DynamicView(getRuntimeContext().getContext());
        mDynamicView.parse(getRuntimeContext().getBizData());
    }
    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
