/*
 * Lifecycle contract for PK view controllers: init, then initView to inflate views, then
 * onDestroy.
 */
package com.taobao.taolive.room.ui.pk;

import android.view.View;

public interface IPKViewLifeCycle {
    /**
     * 初始化
     */
    void init();
    /**
     * 初始化View
     */
    View initView(View view);

    /**
     * view销毁
     */
    void onDestroy();
}
