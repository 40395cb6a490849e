/*
 * A view component that hands view building and link-state updates to an LinkLivePKController
 * created with the host-live flag, and reports linking while that controller shows progress.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;

public class LinkPkFrame extends BaseComponent2 {
    private LinkLivePKController controller;

    public LinkPkFrame(Context context, boolean isHostLive) {
        super(context);
        this.controller = new LinkLivePKController(context, isHostLive);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        // The container is whatever view the controller builds from the stub.
        this.mContainer = this.controller.decorate(stub);
    }

    public View createPkFrameView() {
        // Builds the frame from its own layout instead of a stub; the controller decorates it in
        // place and its return value is not used.
        this.mContainer = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_frame_pk_layout, null);
        controller.decorate(this.mContainer);
        return mContainer;
    }

    @Override
    public void onDestroy() {
        // The controller's listeners are removed after the base teardown.
        super.onDestroy();
        if (controller != null) {
            controller.unregisterListener();
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        if (status == 5) {
            hide();
        }
    }

    public void setLinkInfo(ConnectingModel uiModel) {
        if (controller != null) {
            controller.onConnectingChanged(uiModel);
        }
    }

    public void resetLink() {
        if (controller != null) {
            controller.reset();
        }
    }

    public boolean isLinking() {
        // Linking means the controller's progress view is visible; without a controller this is
        // false.
        if (controller != null) {
            return controller.isProgressVisible();
        }
        return false;
    }
}
