/*
 * Declares a component that builds its view from a given ViewStub and can later be destroyed.
 */
package com.taobao.gardelix.aliliveframework.component;

import android.view.View;
import android.view.ViewStub;

/**
 * Describe：基础组件（组件名称）
 */
public interface IBaseComponent {
    String NAME = "follow";

    View initView(ViewStub stub);

    void destroy();
}
