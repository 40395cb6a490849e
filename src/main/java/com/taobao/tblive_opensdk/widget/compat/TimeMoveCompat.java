package com.taobao.tblive_opensdk.widget.compat;

import android.content.Context;
import android.view.View;

import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController;

/**
 * The time-move (replay clip) panel the live page drives; TimeMoveCompatImpl implements it and the
 * extend module hands it out through ExtendsCompat.getTimeMoveCompatImpl. onDestory is spelled as
 * its callers spell it.
 */
public interface TimeMoveCompat {
    void initViews(Context context, View anchorRootView);

    void onMessageReceived(int type, Object object);

    void setData(GoodsPackageController goodsPackageController);

    void showTimeMoveContentFrame();

    void onDestory();
}
