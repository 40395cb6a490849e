/*
 * Hosts the PK result view inside an anchor frame by handing all work to a result controller
 * chosen when the frame is built. The frame inflates nothing itself: onCreateView passes the stub
 * to the controller and keeps the returned view as its container. Result updates, dialog hiding
 * and teardown are all forwarded to that same controller.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;

public class PKResultFrameAnchor extends AnchorBaseFrame {
    private AbstractPKResultController pkResultController;

    public PKResultFrameAnchor(Context context, int play3PKShowType) {
        super(context);

        // show type 3 is the gift PK
        if (play3PKShowType == 3){
            pkResultController = new PKResultControllerGift(context);
        }else {
            // Every show type other than 3, including 0 and negative values, gets the standard
            // controller.
            pkResultController = new PKResultController(context);
        }
    }

    @Override
    public void onCreateView(ViewStub parent) {
        mContainer = pkResultController.initView(parent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pkResultController) {
            pkResultController.onDestroy();
        }
    }

    public void setPkResult(int status, PKGameModel pkGameModel, ConnectingModel connectingModel, String pkId) {
        if(null != pkResultController){
            pkResultController.updatePKResultView(status, pkGameModel, connectingModel, pkId);
        }
    }

    public void hideResultDialog() {
        if(null != pkResultController){
            pkResultController.hideResultDialog();
        }
    }
}
