/*
 * Call initView before getView, since the root view is captured only after the service has built
 * it. addToWindow, removeFromWindow and isShowMiniLive pass the service's answers back unchanged.
 * destroy tears down the service and drops the cached view.
 */
package com.taobao.live4anchor.adapterImpl.media;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.taobao.live4anchor.minilive.PelreRixService;
import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewAdapter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.ui.media.MediaPlayController;

/**
 * Delegates the floating mini live window to the PelreRixService singleton. This object only caches
 * the root view.
 */
public class TBMiniLiveWindowAdapter implements IFloatMiniLiveViewAdapter {
    /**
     * Null before initView and after destroy.
     */
    private View mRootView;

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void setOnFloatViewClickListener(View.OnClickListener listener) {
        // A null listener is ignored, leaving any listener set earlier in place.
        if (listener != null) {
            PelreRixService.getInstance().setOnFloatViewClickListener(listener);
        }
    }

    @Override
    public void setType(int type) {

    }

    @Override
    public void initView(Context context, MediaPlayController controller, VideoInfo videoInfo, boolean bDetailPage, boolean isMute) {
        PelreRixService.getInstance().initMiniLiveView(context, controller, videoInfo, "liveroom", bDetailPage, isMute);
        // Read after initMiniLiveView so it picks up the view that call built; the fixed
        // "liveroom" value goes in the fourth argument.
        mRootView = PelreRixService.getInstance().getView();
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        return null;
    }

    @Override
    public void destroy() {
        // The service is a shared singleton, so this destroys its state rather than any copy held
        // by this adapter.
        PelreRixService.getInstance().destroy();
        mRootView = null;
    }

    @Override
    public void updateLinkLiveState(boolean isLinking) {

    }

    @Override
    public void startMiniLive(Context context, VideoInfo videoInfo, String actionUrl) {
        PelreRixService.getInstance().startMiniLive(context, videoInfo, actionUrl);
    }

    @Override
    public boolean removeFromWindow() {
        return PelreRixService.getInstance().removeView();
    }

    @Override
    public boolean addToWindow() {
        return PelreRixService.getInstance().addMiniWindow();
    }

    @Override
    public boolean isShowMiniLive() {
        return PelreRixService.getInstance().isShowFloatWindow();
    }

    @Override
    public void setAnchorLeave(boolean isLeave) {

    }

    @Override
    public boolean isNewWindow() {
        // Returns true for every instance.
        return true;
    }
}
