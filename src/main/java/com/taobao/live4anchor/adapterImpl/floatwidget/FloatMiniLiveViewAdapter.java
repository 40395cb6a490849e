/*
 * Backs the floating mini live window by forwarding most calls to the MiniLiveManager singleton.
 * The only state kept here is the view that the manager returns after initView. getView hands out
 * that view until destroy clears it. Several interface methods do nothing or return fixed values.
 */
package com.taobao.live4anchor.adapterImpl.floatwidget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.taobao.live4anchor.minilive.MiniLiveManager;
import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewAdapter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.ui.media.MediaPlayController;

/**
 * 小窗口的播放器对象以及容器View
 */
public class FloatMiniLiveViewAdapter implements IFloatMiniLiveViewAdapter {
    @Override
    public WindowManager.LayoutParams getWindowParams() {
        return null;
    }

    @Override
    public boolean isNewWindow() {
        return true;
    }

    /**
     * Null before initView and after destroy; getView returns it as it is.
     */
    private View view;

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setOnFloatViewClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so it cannot clear a listener already set on the manager.
        if (null != listener) {
            MiniLiveManager.getInstance().setOnFloatViewClickListener(listener);
        }
    }

    @Override
    public void setType(final int type) {

    }

    @Override
    public void updateLinkLiveState(boolean isInLinkLiveRoom) {
    }

    @Override
    public void initView(Context activity, MediaPlayController controller, VideoInfo mLiveDataModel, boolean autoOpenPip, boolean needShowClose) {
        // The source tag "liveroom" is fixed here. The view can only be read after the manager has
        // built it, which is why these two lines come in this order.
        MiniLiveManager.getInstance().initView(activity, controller, mLiveDataModel, "liveroom", autoOpenPip, needShowClose);
        view = MiniLiveManager.getInstance().getView();
    }

    @Override
    public void destroy() {
        // MiniLiveManager is a singleton, so this destroys its shared state, not only state owned
        // by this adapter.
        MiniLiveManager.getInstance().destroy();
        view = null;
    }

    @Override
    public void startMiniLive(Context activity, VideoInfo mLiveDataModel, String url) {
        MiniLiveManager.getInstance().startMiniLive(activity, mLiveDataModel, url);
    }

    @Override
    public boolean isShowMiniLive() {
        return MiniLiveManager.getInstance().isShowMiniLive();
    }

    @Override
    public boolean removeFromWindow() {
        return MiniLiveManager.getInstance().removeFromWindow();
    }

    @Override
    public boolean addToWindow() {
        return MiniLiveManager.getInstance().addToWindow();
    }

    @Override
    public void setAnchorLeave(boolean isAnchorLeave) {

    }
}
