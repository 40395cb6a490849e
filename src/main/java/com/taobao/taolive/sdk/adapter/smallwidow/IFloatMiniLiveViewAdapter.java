/*
 * Contract for a floating mini live-video view. It is initialized with a MediaPlayController and
 * VideoInfo and started with a beauty config. It can be added to and removed from the window, and
 * its link-live and anchor-leave state can be updated. It is also destroyed through this contract.
 */
package com.taobao.taolive.sdk.adapter.smallwidow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.ui.media.MediaPlayController;

public interface IFloatMiniLiveViewAdapter {
    boolean addToWindow();

    boolean removeFromWindow();

    void destroy();

    void startMiniLive(Context context, VideoInfo videoInfo, String beautyConfig);

    void updateLinkLiveState(boolean isFromLinkLive);

    void initView(Context context, MediaPlayController mediaPlayController, VideoInfo videoInfo, boolean isVerClip, boolean isShowHour);

    void setOnFloatViewClickListener(View.OnClickListener listener);

    View getView();

    /**
     * Layout parameters for placing the view returned by getView in the WindowManager.
     */
    WindowManager.LayoutParams getWindowParams();

    void setAnchorLeave(boolean isAnchorLeave);

    boolean isNewWindow();

    void setType(int type);

    boolean isShowMiniLive();
}
