package com.taobao.live4anchor.minilive;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.live4anchor.minilive.lifecycle.IFloatStatusChangeListener;
import com.taobao.taolive.sdk.ui.media.IMediaPlayer;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * Shows one player in a floating window over the app: a frame holding the player's view, added to
 * and removed from the window manager. Tells its listener when the window shows and hides.
 */
public class TBMiniLiveFloatController {
    private final Context mContext;
    private final IMediaPlayer mMediaPlayer;
    private final VideoInfo mVideoInfo;
    private final boolean mIsGlobalWindow;
    private final WindowManager mWindowManager;
    private FrameLayout mRootView;
    private boolean mAdded;
    private IFloatStatusChangeListener mStatusListener;
    private View.OnClickListener mClickListener;

    public TBMiniLiveFloatController(Context context, IMediaPlayer mediaPlayer, VideoInfo videoInfo, String utExtData,
                                     String pageProperties, boolean allowCrossPage, boolean isGlobalWindow) {
        mContext = context;
        mMediaPlayer = mediaPlayer;
        mVideoInfo = videoInfo;
        mIsGlobalWindow = isGlobalWindow;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setOnFloatStatusChangeListener(IFloatStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnFloatViewClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        if (mRootView != null) {
            mRootView.setOnClickListener(listener);
        }
    }

    /** The frame with the player's view, made on first use; null without a player view. */
    public View getView() {
        if (mRootView == null && mMediaPlayer != null && mMediaPlayer.getView() != null) {
            mRootView = new FrameLayout(mContext);
            View playerView = mMediaPlayer.getView();
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            mRootView.addView(playerView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mRootView.setOnClickListener(mClickListener);
        }
        return mRootView;
    }

    /** Puts the window on the screen; false when it is shown already or there is nothing to show. */
    public boolean addMiniView() {
        View view = getView();
        if (mAdded || view == null || mWindowManager == null) {
            return false;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        int width = mContext.getResources().getDisplayMetrics().widthPixels / 3;
        params.width = width;
        params.height = width * 16 / 9;
        try {
            mWindowManager.addView(view, params);
        } catch (RuntimeException e) {
            // no permission to draw over the screen: the window does not show
            return false;
        }
        mAdded = true;
        if (mStatusListener != null) {
            mStatusListener.onWindowShow();
        }
        return true;
    }

    /** Takes the window off the screen and keeps the player; false when it was not shown. */
    public boolean removeMiniView() {
        if (!mAdded) {
            return false;
        }
        mWindowManager.removeView(mRootView);
        mAdded = false;
        if (mStatusListener != null) {
            mStatusListener.onWindowHide();
        }
        return true;
    }

    /** Takes the window off and stops the player, which others may hold. */
    public void destroy() {
        removeMiniView();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        mRootView = null;
    }

    /** Takes the global window off and releases its player, which only it holds. */
    public void destroyGlobal() {
        removeMiniView();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer.destroy();
        }
        mRootView = null;
    }
}
