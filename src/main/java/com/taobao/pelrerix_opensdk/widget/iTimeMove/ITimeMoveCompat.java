/*
 * Contract for a view component that is built inside a root view, given a GoodListFrameAnchor,
 * shown on demand, sent typed messages and torn down in onDestory.
 */
package com.taobao.pelrerix_opensdk.widget.iTimeMove;

import android.content.Context;
import android.view.View;

import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodListFrameAnchor;

public interface ITimeMoveCompat {
    void initViews(Context context, View rootView);

    void onDestory();

    void setData(GoodListFrameAnchor anchor);

    void showTimeMoveContentFrame();

    void onMessageReceived(int type, Object obj);
}
