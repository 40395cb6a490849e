/*
 * Wraps a LinkLivePKController as a view component. The controller is built with the frame,
 * inflates the container in onCreateView, and receives every video-info, SEI-status and reset call
 * forwarded here, each skipped if the controller is null. A video status of 5 hides the frame.
 */
package com.taobao.taolive.room.ui.pk;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * pk互动组件
 */

public class LinkLivePKFrame extends ViewComponent {

    private LinkLivePKController linkLivePkController;

    public LinkLivePKFrame(Context context) {
        super(context);
        this.linkLivePkController = new LinkLivePKController(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        // mContainer is whatever the controller returns from initView, so the base show and hide
        // act on the controller's view.
        mContainer = linkLivePkController.initView(parent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (linkLivePkController != null) {
            linkLivePkController.onDestroy();
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        // Status 5 hides the frame; any other status leaves its visibility as is.
        if (status == 5) {
            hide();
        }
    }

    /**
     * 设置视频信息
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        if (null != linkLivePkController) {
            linkLivePkController.setVideoInfo(videoInfo);
        }
    }

    /**
     * 消息更新
     * 根据SEI数据更新pk状态
     */
    public void updateSEIStatus(BBConnectingModel model) {
        if (null != linkLivePkController) {
            linkLivePkController.updateSEIStatus(model);
        }
    }

    /**
     * 重置pk状态
     */
    public void resetStatus() {
        if (null != linkLivePkController) {
            linkLivePkController.resetStatus();
        }
    }
}
