package com.taobao.ugc.mini.f;

import android.view.View;

/**
 * View显示器
 */
public interface ViewDisplayer {

    /**
     * 显示一个view
     */
    void displayView(View view);
}
