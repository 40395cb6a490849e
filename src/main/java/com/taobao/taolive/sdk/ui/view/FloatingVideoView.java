/*
 * Floating, draggable frame that hosts the shared MediaPlayController video view inside a system
 * window. The constructor records portrait screen sizes and calls init. init moves the video view
 * out of its current parent, sizes it from the video aspect ratio, adds an optional close button
 * and a status hint, and registers a status listener with VideoViewManager. Player callbacks show
 * or hide the hint. Touch events move the window by writing WindowManager.LayoutParams, and a
 * release either counts as a click or animates the window to the nearest horizontal edge. destroy
 * unregisters the listener and strips the link-live overlay from the video view.
 */
package com.taobao.taolive.sdk.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taolive.sdk.R;
import com.taobao.taolive.sdk.TBMiniLiveGlobals;
import com.taobao.taolive.sdk.adapter.PelreRixAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.ui.media.IMediaPlayer;
import com.taobao.taolive.sdk.ui.media.MediaPlayController;
import com.taobao.taolive.sdk.ui.media.VideoStatusImpl;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.valtebex.taolive.sdk.utils.VideoStatus;

public class FloatingVideoView extends FrameLayout {

    private static final String TAG = "FloatingVideoView";

    private WindowManager windowManager;
    /**
     * Window params fetched lazily from the small-window adapter and changed in place while
     * dragging.
     */
    private WindowManager.LayoutParams mWM;
    /**
     * Last raw pointer position, with y shifted by the status-bar offset computed in onTouchEvent.
     */
    private float x;
    private float y;
    /**
     * Pointer position inside this view at ACTION_DOWN; subtracting it keeps the grabbed point
     * under the finger. Reset to 0 on ACTION_UP.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Laid-out width, cached by onLayout for the snap calculation.
     */
    private int mWidth;
    /**
     * mScreenWidth always holds the shorter screen side and mScreenHeight the longer one.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Lowest bottom edge the window may reach while dragging.
     */
    private int mMaxHeight;
    private int mVideoHeight;
    private MediaPlayController mVideoView;
    private VideoStatusImpl mVideoStatusImpl;
    private TextView mStatusHint;
    private FrameLayout.LayoutParams mViedoViewParams;
    private View.OnClickListener mClickListener;
    // 0: live, 1: replay
    private int mType = 0;
    /**
     * Decides whether init adds the close button; set from the constructor's canClosed argument.
     */
    private boolean mEnalbeCloseSmallWindow;

    public FloatingVideoView(Context context, MediaPlayController videoView, boolean canClosed) {
        super(context);
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Registered in init and removed in destroy. Each callback checks mStatusHint, because
        // creating it in init can fail silently.
        mVideoStatusImpl = new VideoStatusImpl() {
            @Override
            public boolean onInfo(IMediaPlayer mp, long what, long extra, Object value) {
                if (mStatusHint == null) {
                    return true;
                }
                // Code 300 shows the buffering hint, codes 3 and 301 hide it, and other codes
                // leave it unchanged; every event is reported as handled.
                switch ((int) what) {
                    case 300:
                        mStatusHint.setVisibility(View.VISIBLE);
                        mStatusHint.setText(getResources().getString(R.string.taolive_video_buffering));
                        break;
                    case 3:
                    case 301:
                        mStatusHint.setVisibility(View.GONE);
                    default:
                        break;
                }
                return true;
            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Only replay windows (mType 1) show the replay-ended hint.
                if (mType == 1 && mStatusHint != null) {
                    mStatusHint.setVisibility(View.VISIBLE);
                    mStatusHint.setText(getResources().getString(R.string.taolive_video_replay_end));
                }
            }

            @Override
            public void onEnd() {
                // The end, anchor-leave and anchor-back hints apply only while VideoViewManager
                // reports the normal status.
                if (mStatusHint != null && VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                    mStatusHint.setVisibility(View.VISIBLE);
                    mStatusHint.setText(getResources().getString(R.string.taolive_video_end));
                }
            }

            @Override
            public void onAnchorLeave() {
                if (mStatusHint != null && VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                    mStatusHint.setVisibility(View.VISIBLE);
                    mStatusHint.setText(getResources().getString(R.string.taolive_video_anchor_leave));
                }
            }

            @Override
            public void onAnchorBack() {
                if (mStatusHint != null && VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                    mStatusHint.setVisibility(View.GONE);
                }
            }
        };
        mVideoView = videoView;
        int width = AndroidUtils.getScreenWidth(context);
        int height = AndroidUtils.getScreenHeight(context);
        // Normalize to portrait: a 1920x1080 landscape reading still yields width 1080 and height
        // 1920.
        if (height > width) {
            mScreenWidth = width;
            mScreenHeight = height;
        } else {
            mScreenWidth = height;
            mScreenHeight = width;
        }
        // The longer side minus seven 12dp margins, the same space FloatMiniLiveViewAdapter leaves
        // below the window; at density 3 this is 1920 - 252 = 1668.
        mMaxHeight = (mScreenHeight - 7 * AndroidUtils.dip2px(context, 12));

        mEnalbeCloseSmallWindow = canClosed;
        init(context);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setAnchorLeave(boolean leave) {
        if (mStatusHint != null) {
            // The leave hint is shown only for live windows; for replay, or when the anchor is
            // back, the hint is hidden.
            if (leave && mType == 0) {
                mStatusHint.setVisibility(View.VISIBLE);
                mStatusHint.setText(getResources().getString(R.string.taolive_video_anchor_leave));
            } else {
                mStatusHint.setVisibility(View.GONE);
            }
        }
    }

    private VideoInfo getVideoInfo() {
        if (PelreRixVideoEngine.getInstance().getLiveDataModel() != null) {
            return PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo;
        }
        return null;
    }

    public void updateLinkLiveState(boolean linking) {
        showLinkLive(linking);
    }

    public void showLinkLive(boolean showLinkLiveIcon) {
        if (showLinkLiveIcon) {
            if (mVideoView != null) {
                // Inflating with the video view as root attaches the link-live layout to it
                // directly.
                LayoutInflater.from(getContext()).inflate(R.layout.taolive_float_linklive, mVideoView.getView());
            }
        } else if (mVideoView != null) {
            // Like the show branch, this checks mVideoView for null.
            View linkliveLayout = mVideoView.getView().findViewById(R.id.taolive_float_linklive);
            // Hidden and removed so the shared video view keeps no stale overlay.
            if (linkliveLayout != null) {
                linkliveLayout.setVisibility(View.GONE);
                mVideoView.getView().removeView(linkliveLayout);
            }
        }
    }

    private void init(Context context) {
        // Without a controller, no content or status hint is built and no listener is registered.
        if (null == mVideoView) {
            return;
        }
        // A view can have only one parent, so the shared video view is detached from wherever it
        // was shown before.
        ViewGroup videoViewParent = (ViewGroup) mVideoView.getView().getParent();
        if (videoViewParent != null) {
            videoViewParent.removeView(mVideoView.getView());
        }

        LayoutParams videoViewParams1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER_HORIZONTAL);
        int videoWidth = mVideoView.getVideoWidth();
        int videoHeight = mVideoView.getVideoHeight();

        // Same sizing rule as the adapter's addToWindow, but without margins. A 1080 short side
        // with a 1280x720 video gives 360 high by 640 wide, or 360 by 202 with the 9:16 fallback.
        if (videoWidth > 0 && videoHeight > 0) {
            videoViewParams1.height = mScreenWidth / 3;
            videoViewParams1.width = videoViewParams1.height * videoWidth / videoHeight;
        } else {
            videoViewParams1.height = mScreenWidth / 3;
            videoViewParams1.width = videoViewParams1.height * 9 / 16;
        }
        // Kept for the vertical drag clamp in updateViewPosition.
        mVideoHeight = videoViewParams1.height;
        // The inflated layout and the video view share these params; index 0 puts the video
        // beneath any other children of videoViewLayout.
        addView(LayoutInflater.from(context).inflate(R.layout.taolive_floating_layout, this, false), videoViewParams1);
        ((FrameLayout) findViewById(R.id.videoViewLayout)).addView(mVideoView.getView(), 0, videoViewParams1);

        // The close button is a 20dp square at the top right, inset 6dp from the top and 18dp from
        // the right. Clicking it tears down the small video view and sets the global closed flag.
        if (mEnalbeCloseSmallWindow) {
            ImageView floatCloseLine = new ImageView(context);
            floatCloseLine.setBackgroundResource(R.drawable.taolive_floating_window_close_bg);
            floatCloseLine.setScaleType(ImageView.ScaleType.FIT_CENTER);
            floatCloseLine.setImageResource(R.drawable.taolive_close);
            int padding = AndroidUtils.dip2px(context, 3);
            floatCloseLine.setPadding(padding, padding, padding, padding);
            floatCloseLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoViewManager.getInstance().destroySmallVideoView();
                    TBMiniLiveGlobals.closeLiveRoomFloatWindow = true;
                }
            });
            int closeWidth = AndroidUtils.dip2px(context, 20);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(closeWidth, closeWidth);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.topMargin = AndroidUtils.dip2px(getContext(), 6);
            lp.rightMargin = AndroidUtils.dip2px(getContext(), 18);
            addView(floatCloseLine, lp);
        }

        // Params come from the small-window adapter's getWindowParams. Marking them
        // hardware-accelerated here, during construction, takes effect when they are the params
        // later used to add the window.
        if (mWM == null) {
            mWM = PelreRixAdapter.getInstance().getSmallWindowAdapter().getWindowParams();
        }
        if (mWM != null) {
            mWM.flags = mWM.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        // The hint matches the video size and starts hidden; any exception leaves mStatusHint
        // null, which the callbacks tolerate.
        try {
            LayoutParams viewLoadingParams = new LayoutParams(
                    videoViewParams1.width, videoViewParams1.height,
                    Gravity.CENTER_HORIZONTAL);
            mStatusHint = new TextView(context);
            mStatusHint.setTextColor(getResources().getColor(android.R.color.white));
            mStatusHint.setGravity(Gravity.CENTER);
            mStatusHint.setBackgroundColor(getResources().getColor(R.color.taolive_floating_window_text_bg));
            mStatusHint.setTextSize(12);
            mStatusHint.setSingleLine();
            mStatusHint.setFocusable(false);
            mStatusHint.setFocusableInTouchMode(false);
            mStatusHint.setVisibility(View.GONE);
            addView(mStatusHint, viewLoadingParams);
        } catch (Exception e) {

        }

        // Registered last, once mStatusHint exists.
        VideoViewManager.getInstance().registerListener(mVideoStatusImpl);
    }

    private void pullToBoundary() {
        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
        // Snaps by the view's center. With mScreenWidth 1080 and mWidth 712, lp.x 100 gives center
        // 456 and animates to 0, while lp.x 300 gives 656 and animates to 1080; y is kept.
        int x = lp.x + mWidth / 2;
        int target = x < mScreenWidth / 2 ? 0 : mScreenWidth;
        // Runs for 200 ms, passing each frame's x through updateViewPosition(int, int).
        ValueAnimator animator = ValueAnimator.ofInt(lp.x, target);
        animator.setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentX = (int) animation.getAnimatedValue();
                updateViewPosition(currentX, lp.y);
            }
        });
        animator.start();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mWidth = right - left;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        // Raw y is shifted by the visible frame's top minus 48 before it is used as a window
        // coordinate.
        int statusBarHeight = frame.top - 48;

        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mTouchY = event.getY();
                break;
            // The window moves only after the pointer has drifted more than 10 px on either axis
            // from where it went down.
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mTouchX) > 10 || Math.abs(event.getY() - mTouchY) > 10) {
                    updateViewPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within 10 px on both axes is a click. A drift of exactly 10 px counts
                // as a drag and triggers the snap, even though ACTION_MOVE would not have moved
                // the window for it.
                if (Math.abs(event.getX() - mTouchX) < 10 && Math.abs(event.getY() - mTouchY) < 10) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                } else {
                    pullToBoundary();
                }
                mTouchX = mTouchY = 0;
                break;
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is kept here instead of being handed to View, so it fires only through the
        // tap check in onTouchEvent.
        mClickListener = l;
    }

    public void destroy() {
        // Undoes init's registration and clears the global show flag; the window itself is not
        // detached here.
        VideoViewManager.getInstance().unRegisterListener(mVideoStatusImpl);
        TBMiniLiveGlobals.showLiveRoomFloatWindow = false;
        if (mVideoView != null) {
            View linkliveLayout = mVideoView.getView().findViewById(R.id.taolive_float_linklive);
            if (linkliveLayout != null) {
                mVideoView.getView().removeView(linkliveLayout);
            }
        }
    }

    /**
     * The window origin is the raw pointer minus the grab offset, clamped to x >= 0 and y between
     * 0 and mMaxHeight - mVideoHeight. With 1668 and 360, the lowest y is 1308, the adapter's
     * starting y.
     */
    private void updateViewPosition() {

        if (mWM == null) {
            mWM = PelreRixAdapter.getInstance().getSmallWindowAdapter().getWindowParams();
        }
        if (mWM == null) {
            return;
        }

        mWM.x = (int) (x - mTouchX);
        mWM.y = (int) (y - mTouchY);
        if (mWM.x < 0) {
            mWM.x = 0;
        }

        if (mWM.y < 0) {
            mWM.y = 0;
        }
        if (mWM.y + mVideoHeight > mMaxHeight) {
            mWM.y = mMaxHeight - mVideoHeight;
        }
        // updateViewLayout throws when the view is no longer attached, so failures are ignored.
        try {
            windowManager.updateViewLayout(this, mWM);
        } catch (Exception e) {

        }

    }

    private void updateViewPosition(int x, int y) {

        // Uses the view's own window layout params rather than mWM; this path serves the snap
        // animation frames.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();

        lp.x = x;
        lp.y = y;
        try {
            windowManager.updateViewLayout(this, lp);
        } catch (Exception e) {

        }
    }

}
