/*
 * Frame that shows PK results through a controller chosen by PK type, forwards result updates and
 * dialog hiding to it, and destroys it with the frame.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;

public class PKResultFrame extends BaseFrame {
    private AbstractPKResultController pkResultController;

    public PKResultFrame(Context context, int pkType) {
        super(context);
        // Type 3 gets the gift result controller; any other type, including 0, gets
        // PKResultController.
        if(pkType == 3){
            pkResultController = new PKResultControllerGift(context);
        }else {
            pkResultController = new PKResultController(context);
        }
    }

    @Override
    public void onCreateView(ViewStub container) {
        mContainer = pkResultController.initView(container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pkResultController != null) {
            pkResultController.onDestroy();
        }
    }

    /**
     * result, model and bbConnectId pass unchanged to updatePKResultView; the frame does no
     * checking of its own.
     */
    public void setPkResult(int result, ConnectingModel connectingModel, String bbConnectId) {
        if (pkResultController != null) {
            pkResultController.updatePKResultView(result, connectingModel, bbConnectId);
        }
    }

    public void hideResultDialog() {
        if (pkResultController != null) {
            pkResultController.hideResultDialog();
        }
    }

}
