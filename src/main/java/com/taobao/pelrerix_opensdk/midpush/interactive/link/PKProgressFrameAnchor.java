/*
 * Anchor-side frame for PK progress. It passes all work to a progress controller chosen once, at
 * construction, from the PK type. The controller inflates the stub and receives score, countdown,
 * status, type and topic updates unchanged. Because that choice is never revisited, setPkType only
 * changes the controller's setting and never switches between the gift and standard controller
 * classes.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;

public class PKProgressFrameAnchor extends AnchorBaseFrame {

    private AbstractPkProgressController progressController;

    public PKProgressFrameAnchor(Context context,int pkType) {
        super(context);
        // pk type 3 is the gift pk
        if (pkType == 3) {
            progressController = new PkProgressControllerGift(context);
        }else {
            // Any type other than 3, including 0 or negative values, gets the standard controller.
            progressController = new PkProgressController(context);
        }
        
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        mContainer = progressController.initView(viewStub);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressController != null) {
            progressController.onDestroy();
        }
    }

    /**
     * Both values are passed in this order, so callers must keep the left/right order the
     * controller expects.
     */
    public void updateProgress(long left, long right) {
        if (progressController != null) {
            progressController.updateProgress(left, right);
        }
    }

    public void updateCountView(long time) {
        if (progressController != null) {
            progressController.updateCountView(time);
        }
    }

    /**
     * All six arguments are forwarded in order; nothing is checked or changed here.
     */
    public void setPKStatus(String pkId,String offerId,int status,PKGameModel pkGameModel,String lftAnchor,String rightAnchor) {
        if (progressController != null) {
            progressController.setPKStatus(pkId,offerId,status,pkGameModel,lftAnchor,rightAnchor);
        }
    }


    public void setPkType(int pkType) {
        if (progressController != null) {
            progressController.setPkType(pkType);
        }
    }


    /**
     * The topic is forwarded through the controller's setPKTopic.
     */
    public void setTopicName(String topicName) {
        if (progressController != null) {
            progressController.setPKTopic(topicName);
        }
    }
}
