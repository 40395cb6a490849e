/*
 * Frame that hands all view work and PK status updates to a LinkLivePKController, which is built
 * in the constructor with the caller flag and destroyed with the frame.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;

public class LinkLivePKFrame extends BaseFrame {
    private LinkLivePKController linkLivePkController;

    public LinkLivePKFrame(Context context, boolean isPkCaller) {
        super(context);
        linkLivePkController = new LinkLivePKController(context, isPkCaller);
    }

    @Override
    public void onCreateView(ViewStub container) {
        // The controller inflates the stub and returns the root, which becomes the frame's
        // container.
        mContainer = linkLivePkController.initView(container);
    }

    public View onCreateView() {
        // Inflated with no parent, so the caller must attach the returned view itself; initView's
        // return value is ignored on this path.
        mContainer = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_frame_pk_layout, null);
        linkLivePkController.initView(mContainer);
        return mContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (linkLivePkController!=null) {
           linkLivePkController.onDestroy();
        }
    }

    /**
     * Like resetStatus below, this only forwards while the controller reference is non-null.
     */
    public void updateSEIStatus(ConnectingModel bbConnenetingModel) {
        if (linkLivePkController != null) {
            linkLivePkController.updateSEIStatus(bbConnenetingModel);
        }
    }

    public void resetStatus() {
        if (linkLivePkController != null) {
            linkLivePkController.resetStatus();
        }
    }
}
