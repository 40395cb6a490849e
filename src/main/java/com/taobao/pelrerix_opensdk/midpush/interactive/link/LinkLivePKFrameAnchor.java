/*
 * Wraps a LinkLivePKController as an anchor-side frame. The constructor builds the controller.
 * Either onCreateView variant has the controller build or bind the view and keeps the root as
 * mContainer. Later calls for SEI status, reset and visibility are passed to the controller.
 * onDestroy tears down the base frame first and then the controller.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;

/**
 * 主播端入口类
 *
 */

public class LinkLivePKFrameAnchor extends AnchorBaseFrame {

    private LinkLivePKController linkLivePkController;

    public LinkLivePKFrameAnchor(Context context,boolean isWindVane) {
        super(context);
        linkLivePkController = new LinkLivePKController(context,isWindVane);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // The controller inflates the stub, and the root it returns becomes this frame's
        // container.
        mContainer = linkLivePkController.initView(viewStub);
    }

    public View onCreateView() {
        // Inflated with no parent, so the caller must attach the returned view; the controller
        // only binds its widgets into it, and its return value is not used here.
        mContainer = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_frame_pk_layout, null);

        linkLivePkController.initView(mContainer);

        return mContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (linkLivePkController != null) {
            linkLivePkController.onDestroy();
        }
    }

    @Override
    public void onVideoStatusChanged(int videoStatus) {
        // Only video status 5 hides the frame; every other status leaves it unchanged.
        if (videoStatus == 5) {
            hide();
        }
    }


    public void updateSEIStatus(ConnectingModel connectingModel) {
        if (linkLivePkController != null) {
            linkLivePkController.updateSEIStatus(connectingModel);
        }
    }

    /**
     * 重置pk所有状态
     */
    public void resetStatus() {
        if (linkLivePkController != null) {
            linkLivePkController.resetStatus();
        }
    }

    public boolean isShow() {
        if (linkLivePkController != null) {
            // Visibility comes from the controller's own state, not from this frame's container.
            return linkLivePkController.isShowing();
        }
        return false;
    }

}
