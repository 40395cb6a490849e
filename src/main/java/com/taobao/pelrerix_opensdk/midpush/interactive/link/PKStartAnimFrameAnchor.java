/*
 * Anchor frame for the PK start banner that owns one PKStartAnimController, created with the
 * frame. onCreateView lets the controller inflate the stub and keeps its view as the container.
 * Callers then pass data through updateData and trigger the entrance with startAnimation, in that
 * order, so the banner is filled before it moves.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;

public class PKStartAnimFrameAnchor extends AnchorBaseFrame {
    private PKStartAnimController pkStartAnimController;

    public PKStartAnimFrameAnchor(Context context) {
        super(context);

        pkStartAnimController = new PKStartAnimController(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        mContainer = pkStartAnimController.initView(parent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pkStartAnimController) {
            pkStartAnimController.onDestroy();
        }
    }

    public void updateData(ConnectingModel connectingModel, int play3PKShowType) {
        if(null != pkStartAnimController){
            pkStartAnimController.updatePkStyleViewData(connectingModel, play3PKShowType);
        }
    }

    public void startAnimation() {
        if(null != pkStartAnimController){
            pkStartAnimController.startPkStyleAnimation();
        }
    }
}
