/*
 * Hosts PKStartAnimController as a ViewComponent for the PK start intro. onCreateView lets the
 * controller inflate its layout from the stub and keeps the root. updateData fills both anchor
 * sides and the assist icon, and startAnimation plays the staggered entrance. exitAnimation and
 * onDestroy forward to the matching controller calls. Each method skips a null controller, and
 * updateData needs onCreateView to have run first.
 */
package com.taobao.taolive.room.ui.pk;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

public class PKStartAnimFrame extends ViewComponent {

    private PKStartAnimController pkStartAnimController;

    public PKStartAnimFrame(Context context) {
        super(context);
        pkStartAnimController = new PKStartAnimController(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        mContainer = pkStartAnimController.initView(viewStub);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pkStartAnimController != null){
            pkStartAnimController.onDestroy();
        }
    }

    /**
     * Fills the views and makes the start layout visible. Calling it before startAnimation means
     * the animation plays on a populated layout.
     */
    public void updateData(VideoInfo connectedVideoInfo, String coinType){
        if(pkStartAnimController != null){
            pkStartAnimController.updatePkStyleViewData(connectedVideoInfo,coinType);
        }
    }


    public void startAnimation() {
        if(pkStartAnimController != null){
            pkStartAnimController.startPkStyleAnimation();
        }
    }

    public void exitAnimation() {
        if(pkStartAnimController != null){
            pkStartAnimController.hidePkStyleAnimation();
        }
    }

}
