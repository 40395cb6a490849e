/*
 * Shows a top-of-screen banner with a message, an avatar and an action button, in one of two ways
 * depending on the Context it was given. With an Activity, it uses a PopupWindow anchored to the
 * decor view. With an Application, it adds an overlay window through WindowManager and animates
 * its height in and out. Both ways schedule removal after mDuration through a main-looper Handler,
 * and every REMOVE_BANNER also asks FriendFromShareControlImp to refresh recommendations.
 * initBanner should be called before show so that text and listeners are set. An upward drag
 * dismisses the banner early and records a pull-up event.
 */
package com.taobao.message.bizfriend.compat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.message.bizfriend.R;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * taoyou管理类
 */

public class GuideBanner {

    /**
     * In dp; dip2px turns it into pixels for both the overlay height and the end point of the show
     * animation.
     */
    private static final int BANNER_HEIGHT = 72;//单位dp
    private static final int ANIMATION_DURATION = 300;
    private static final String TAG = "GuideBanner";
    /**
     * Threshold in dp; at a density of 3 an upward drag must exceed 30 px.
     */
    private static final int MIN_PULL_UP_DISTANCE = 10;//dp

    /**
     * Static, so setmDuration changes the auto-hide delay for every instance, not just this one.
     */
    private static int mDuration = 5000;//单位ms

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;
    private TextView mMessageTextView;
    private Button mAddButton;
    private View mBannerView;
    private TUrlImageView mHeadImage;
    private Context mContext;
    /**
     * Used only in Activity mode; it is set back to null after each dismiss.
     */
    private PopupWindow mPopupWindow = null;

    /**
     * Set to false on the first pull-up and never reset in this class, so from then on the touch
     * listener consumes every event.
     */
    private boolean mIsClick = true;
    /**
     * Read at removal time so the pull-up event is recorded only when an upward drag caused the
     * hide.
     */
    private boolean mIsPullUp = false;
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private float mStartY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN records the start Y. MOVE compares the upward distance: with start 100 px,
            // current 60 px and a 30 px threshold, the distance is 40 px, which dismisses the
            // banner and consumes the event so no click fires.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mStartY - event.getY() > dip2px(MIN_PULL_UP_DISTANCE)) {
                        mIsClick = false;
                        mIsPullUp = true;
                        Dismiss();
                        return true;
                    }
                    // fall through
                default:
                    // A MOVE below the threshold falls through to here; returning false lets the
                    // view's own handling, and so the click listener, see the event.
                    if(!mIsClick) {
                        return true;
                    }
                    break;
            }
            return false;
        }
    };

    private View.OnClickListener mOnClickListener = null;

    public static final class Messages {
        /**
         * Distinct what values handled by mHandler below.
         */
        private static final int REMOVE_BANNER = 0x525354;
        private static final int DISPLAY_BANNER = 0x445354;
    }

    public GuideBanner(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("GuideBannercontext is null");
        }
        mContext = context;
        // The layout is inflated with the application context, not the context passed in.
        mBannerView = LayoutInflater.from(Env.getApplication()).inflate(R.layout.contacts_share_guide_banner, null);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mMessageTextView = (TextView) mBannerView.findViewById(R.id.contacts_share_add_message);
        mAddButton = (Button) mBannerView.findViewById(R.id.contacts_share_add_button);
        mHeadImage = (TUrlImageView) mBannerView.findViewById(R.id.contacts_share_add_head_image);
        mHeadImage.setStrategyConfig(ImageTool.imageStrategyConfig);
        // The placeholder stays visible when initBanner gets no image URL.
        mHeadImage.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
    }

    /**
     * One listener serves both the whole banner and the button. The drag listener goes only on the
     * banner, so a pull-up starting on the button is not tracked.
     */
    public void initBanner(String message, String imageUrl, String buttonText, View.OnClickListener onClikListner) {
        mOnClickListener = onClikListner;
        mBannerView.setOnClickListener(mOnClickListener);
        mAddButton.setOnClickListener(mOnClickListener);
        mBannerView.setOnTouchListener(mTouchListener);

        setMessage(message);
        mAddButton.setText(buttonText);
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            mHeadImage.setImageUrl(imageUrl);
        }
    }

    /**
     * 消失
     */
    protected void removeBanner() {
        // Application mode: shrinks the height to 0, and the view is actually removed in the
        // animation's end callback. If it is not shown, nothing happens.
        if (mContext instanceof Application) {
            if (mWindowManager == null || mBannerView == null) {
                return;
            }
            if (!this.isShowing()) {
                return;
            }

            ValueAnimator hidAnimation = getAnimation(false);

            hidAnimation.start();
        } else if (mContext instanceof Activity) {
            // Activity mode has no animation, so the pull-up event is recorded here right after
            // dismissing.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                if(mIsPullUp) {
                    TBS.Ext.commitEvent("Page_Extend", 19999,"PullupAddTaoyouBanner");
                }
                mPopupWindow = null;
            }
        }
    }

    /**
     * 显示
     */
    protected void displayBanner() {
        // Reached only through DISPLAY_BANNER, which only showApplicationBanner sends, so
        // mWindowManagerParams has already been built.
        if (this.isShowing()) {
            return;
        }
        if (mWindowManager != null && mBannerView != null) {
            mWindowManager.addView(mBannerView, mWindowManagerParams);
            // Grows the height from 0 to the full banner height.
            ValueAnimator showAnimation = getAnimation(true);
            showAnimation.start();
        }
        // remove after mDuration
        mHandler.sendEmptyMessageDelayed(Messages.REMOVE_BANNER, mDuration);
    }

    /**
     * A Context that is neither an Activity nor an Application shows nothing; after an
     * Application-mode hide mContext is null, so later calls return at once.
     */
    public void show() {
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity) {
            showActivityBanner();
        } else if (mContext instanceof Application) {
            showApplicationBanner();
        }
    }

    private void showActivityBanner() {
        Activity activity = (Activity) mContext;
        // Replaces any popup already showing, so one instance never keeps two popups.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(mBannerView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final View decorView = ((Activity) mContext).getWindow().getDecorView();
        // Waits 100 ms before showing; if the activity is finishing by then, it neither shows nor
        // schedules removal.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                mPopupWindow.showAtLocation(decorView, Gravity.TOP, 0, 0);
                mHandler.sendEmptyMessageDelayed(Messages.REMOVE_BANNER, mDuration);
            }
        }, 100);
    }

    private void showApplicationBanner() {
        if (this.isShowing()) {
            // Dismiss queues REMOVE_BANNER ahead of the DISPLAY_BANNER sent below, so the handler
            // runs the hide first.
            Dismiss();
        }
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.height = dip2px(BANNER_HEIGHT);
        mWindowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Not focusable and not touch-modal, so touches outside the banner reach the windows
        // behind it and key focus stays with the app.
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;

        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // API 26 and later use TYPE_APPLICATION_OVERLAY, API 19 to 24 use TYPE_TOAST and all others
        // use TYPE_PHONE, so the earlier TYPE_SYSTEM_ALERT assignment is always overwritten.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWindowManagerParams.gravity = Gravity.TOP;
        mWindowManagerParams.x = 0;
        mWindowManagerParams.y = 0;
        // Adding the view goes through the main-looper handler so that window operations run on
        // the UI thread.
        mHandler.sendEmptyMessage(Messages.DISPLAY_BANNER);
    }

    /**
     * Drops the pending timed removal and posts an immediate one, so the timeout does not run the
     * removal a second time.
     */
    public void Dismiss() {
        mHandler.removeMessages(Messages.REMOVE_BANNER);
        mHandler.sendEmptyMessage(Messages.REMOVE_BANNER);
    }

    public boolean isShowing() {
        // False once an Application-mode hide has cleared mBannerView, and also whenever the view
        // is detached or hidden up its hierarchy.
        if (mBannerView != null && mBannerView.isShown()) {
            return true;
        }
        return false;
    }

    /**
     * Affects only removals scheduled after the call, in every instance, because the field is
     * static.
     */
    public void setmDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Bound to the main looper so show and hide run on the UI thread whichever thread calls show
     * or Dismiss.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Messages.REMOVE_BANNER:
                    removeBanner();
                    // The recommendation refresh runs on every REMOVE_BANNER, even when
                    // removeBanner found nothing to hide.
                    FriendFromShareControlImp.instance().refreshTaoFriendRecommend();
                    break;
                case Messages.DISPLAY_BANNER:
                    displayBanner();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    private void setMessage(String message) {
        mMessageTextView.setText(message);
    }

    private ValueAnimator getAnimation(boolean isIn) {
        ValueAnimator valueAnimator;
        if (isIn) {
            // Runs over 300 ms; at a density of 3 the height goes from 0 to 216 px, and the hide
            // animation reverses this.
            valueAnimator = ValueAnimator.ofInt(0, dip2px(BANNER_HEIGHT)).setDuration(ANIMATION_DURATION);

        } else {
            valueAnimator = ValueAnimator.ofInt(dip2px(BANNER_HEIGHT), 0).setDuration(ANIMATION_DURATION);

        }
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips frames after teardown has cleared the window manager, or once the
                // animation has stopped.
                if (mWindowManager == null || !animation.isRunning()) {
                    return;
                }
                // Each frame writes into the shared layout params and re-applies them, so the
                // window itself resizes.
                mWindowManagerParams.height = (Integer) animation.getAnimatedValue();
                mWindowManager.updateViewLayout(mBannerView, mWindowManagerParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end of the hide animation tears down; the end of the show animation
                // does nothing.
                if (!isIn) {
                    if (mWindowManager == null || mBannerView == null) {
                        return;
                    }

                    if(mIsPullUp) {
                        TBS.Ext.commitEvent("Page_Extend", 19999,"PullupAddTaoyouBanner");
                    }
                    try {
                        // removeView throws IllegalArgumentException if the view is no longer
                        // attached; it is caught and printed.
                        mWindowManager.removeView(mBannerView);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // Clearing these references makes the instance single-use in Application mode:
                    // isShowing turns false and show returns at once.
                    mBannerView = null;
                    mWindowManager = null;
                    mContext = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return valueAnimator;
    }

    /**
     * Multiplies by the display density and truncates toward zero; for example, 72 dp at a density
     * of 2.75 gives 198 px.
     */
    public static int dip2px(float dipValue) {
        final float scale = Env.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale);
    }
}
