/*
 * Hosts PKResultController as a ViewComponent. onCreateView lets the controller inflate the result
 * layout from the stub and keeps the returned root. setPkResult, hideResultDialog and onDestroy
 * forward to the controller, each skipping a null controller. setPkResult needs onCreateView to
 * have run first, because the controller's views come from that inflation.
 */
package com.taobao.taolive.room.ui.pk;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;

public class PKResultFrame extends ViewComponent {
    private PKResultController pkResultController;

    public PKResultFrame(Context context) {
        super(context);
        pkResultController = new PKResultController(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        mContainer = pkResultController.initView(viewStub);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pkResultController != null){
            pkResultController.onDestroy();
        }
    }

    public void setPkResult(int flag, BBConnectingModel pkDataModel, String linkType) {
        if(pkResultController != null){
            pkResultController.updatePKResultView(flag, pkDataModel, linkType);
        }
    }

    public void hideResultDialog() {
        if(pkResultController != null){
            pkResultController.hideResultDialog();
        }
    }
}
