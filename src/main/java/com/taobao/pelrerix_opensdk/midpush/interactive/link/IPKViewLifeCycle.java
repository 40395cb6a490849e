/*
 * Life cycle of PK view controllers: create a view under a parent, then destroy.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.view.View;

public interface IPKViewLifeCycle {
    View initView(View parent);

    void onDestroy();
}
