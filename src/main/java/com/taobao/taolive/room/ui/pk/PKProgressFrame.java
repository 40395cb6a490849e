/*
 * Hosts the PK progress bar as a ViewComponent by wrapping a PkProgressController, which is
 * created in the constructor. onCreateView hands the ViewStub to that controller, and the
 * controller inflates and returns the root view. Each setter and onDestroy pass their arguments
 * straight through and skip the call when the controller is null.
 */
package com.taobao.taolive.room.ui.pk;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.business.pk.PKGameModel;

public class PKProgressFrame extends ViewComponent{
    private PkProgressController progressController;

    public PKProgressFrame(Context context) {
        super(context);
        this.progressController = new PkProgressController(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // The root view returned by the controller becomes this component's container.
        mContainer = progressController.initView(viewStub);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(progressController != null){
            progressController.onDestroy();
        }
    }

    public void updateProgress(long leftCcount, long rightCount) {
        if(progressController != null){
            progressController.updateProgress(leftCcount,rightCount);
        }
    }

    public void updateCountView(long count) {
        if(progressController != null){
            progressController.updateCountView(count);
        }
    }

    public void setPKStatus(String status, String leftFlag, String rightFlag, PKGameModel pKGameModel, String leftName, String rightName) {
        if(progressController != null){
            progressController.setPKStatus(status,leftFlag,rightFlag,pKGameModel,leftName,rightName);
        }
    }

    public void setPkType(String coinType) {
        if(progressController != null){
            progressController.setPkType(coinType);
        }
    }

    /**
     * The frame's setTopicName maps onto the controller's setPKTopic, so the two names differ.
     */
    public void setTopicName(String text) {
        if(progressController != null){
            progressController.setPKTopic(text);
        }
    }
}
