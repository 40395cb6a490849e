/*
 * Frame that owns a PKStartAnimController: the controller inflates the stub, updateData hands it
 * the connecting model and PK type, and startAnimation runs its style animation as a separate
 * call.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;

public class PKStartAnimFrame extends BaseFrame {
    private PKStartAnimController pkStartAnimController;

    public PKStartAnimFrame(Context context) {
        super(context);
        pkStartAnimController = new PKStartAnimController(context);
    }

    @Override
    public void onCreateView(ViewStub container) {
        mContainer = pkStartAnimController.initView(container);
    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first, then the controller's own onDestroy is called.
        super.onDestroy();
        if (pkStartAnimController != null) {
            pkStartAnimController.onDestroy();
        }
    }

    /**
     * The final modifier only fixes the parameter; the model object is passed on as received.
     */
    public void updateData( final ConnectingModel data, int pkType) {
        if (pkStartAnimController != null) {
            pkStartAnimController.updatePkStyleViewData(data, pkType);
        }
    }

    public void startAnimation() {
        if (pkStartAnimController != null) {
            pkStartAnimController.startPkStyleAnimation();
        }
    }



}
