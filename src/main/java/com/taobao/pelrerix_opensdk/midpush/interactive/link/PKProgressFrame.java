/*
 * Frame that wraps a PK progress controller, picks a gift-style or a default implementation once
 * at construction, and forwards score, count, status, type and topic updates to it.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;

public class PKProgressFrame extends BaseFrame {
    private AbstractPkProgressController progressController;

    public PKProgressFrame(Context context, int pkType) {
        super(context);
        // pkType 3 selects PkProgressControllerGift; every other value, for example 1 or 2, gets
        // PkProgressController.
        if (pkType == 3) {
            progressController = new PkProgressControllerGift(context);
        } else {
            progressController = new PkProgressController(context);
        }
    }

    @Override
    public void onCreateView(ViewStub container) {
        mContainer = progressController.initView(container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressController != null) {
            progressController.onDestroy();
        }
    }

    public void updateProgress(long myScore, long otherScore) {
        if (progressController != null) {
            progressController.updateProgress(myScore, otherScore);
        }
    }

    public void updateCountView(long value) {
        if (progressController != null) {
            progressController.updateCountView(value);
        }
    }

    public void setPKStatus(String status, String pkId, int pkType, PKGameModel pkGameModel, String bUserId, String roomId) {
        if (progressController != null) {
            progressController.setPKStatus(status, pkId, pkType, pkGameModel, bUserId, roomId);
        }
    }

    /**
     * Only passes the new type to the existing controller; the class picked in the constructor is
     * not swapped, so a change to or from 3 keeps the old implementation.
     */
    public void setPkType(int pkType) {
        if (progressController != null) {
            progressController.setPkType(pkType);
        }
    }

    /**
     * Forwards to the controller's setPKTopic.
     */
    public void setTopicName(String topicName) {
        if (progressController != null) {
            progressController.setPKTopic(topicName);
        }
    }
}
