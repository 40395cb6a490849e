/*
 * Hosts a PKAssistStyleController as a view component: the controller inflates the container, a
 * video status of 5 hides the frame, and PK data is passed on with the id converted from text to a
 * long.
 */
package com.taobao.taolive.room.ui.pk;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;

/**
 * 助攻PK组件
 */
public class PKAssistFrame extends ViewComponent {

    private PKAssistStyleController pkController;

    public PKAssistFrame(Context context) {
        super(context);
        pkController = new PKAssistStyleController(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        mContainer = pkController.initView(parent);
    }


    @Override
    public void onVideoStatusChanged(int status) {
        if (status == 5) {
            hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pkController != null){
            pkController.onDestroy();
        }
    }

    public void setPkDatas(String pkId , BBConnectingModel model){
        if(pkController != null) {
            // An empty or null id becomes 0; a non-numeric one makes Long.valueOf throw
            // NumberFormatException, which this method does not catch. The controller only shows
            // assist messages whose pkId equals the id it is given.
            if (!TextUtils.isEmpty(pkId)) {
                pkController.setPkDatas(Long.valueOf(pkId), model);
            } else {
                pkController.setPkDatas(0, model);
            }
        }
    }
}
