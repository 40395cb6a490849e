/*
 * Implements TimeMoveCompat by forwarding each call to a TimeMoveManager created in the
 * constructor, checking it for null first. initDxManager separately initialises the shared
 * DxManager with a context. initViews must run before messages arrive, because the manager's
 * message handling uses the views it finds there.
 */
package com.taobao.tblive_opensdk.extend.timemoveCompat;

import android.content.Context;
import android.view.View;

import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController;
import com.taobao.tblive_opensdk.widget.compat.TimeMoveCompat;

public class TimeMoveCompatImpl implements TimeMoveCompat {

    private TimeMoveManager timeMoveManager;


    public TimeMoveCompatImpl() {
        timeMoveManager = new TimeMoveManager();
    }

    /**
     * Not part of the forwarding chain. It only initialises the DxManager singleton.
     */
    public void initDxManager(Context context) {
        DxManager.getInstance().init(context);
    }

    @Override
    public void initViews(Context context, View anchorRootView) {
        if(timeMoveManager != null){
            timeMoveManager.initView(context,anchorRootView);
        }
    }

    @Override
    public void onMessageReceived(int type, Object object) {
        if(timeMoveManager != null){
            timeMoveManager.onMessageReceived(type,object);
        }
    }

    @Override
    public void setData(GoodsPackageController goodsPackageController) {
        if(timeMoveManager != null){
            timeMoveManager.setData(goodsPackageController);
        }
    }

    @Override
    public void showTimeMoveContentFrame() {
        if(timeMoveManager != null){
            timeMoveManager.showTimeMoveContentFrame();
        }
    }

    /**
     * Forwarding teardown makes the manager finish any running countdown, which hides its card and
     * clears the tracked id.
     */
    @Override
    public void onDestory() {
        if(timeMoveManager != null){
            timeMoveManager.onDestory();
        }
    }
}
