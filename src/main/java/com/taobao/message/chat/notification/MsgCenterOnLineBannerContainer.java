/*
 * Shows a small floating banner with an icon and text in its own WindowManager window rather than
 * inside an activity layout. initBanner binds the content and listeners. show() builds the window
 * parameters and sends DISPLAY_BANNER to the base class handler. handleMessage then calls
 * displayBanner, which adds the view and hides the text after two seconds. An upward swipe
 * dismisses the banner, and removeBanner detaches the view and drops the reference, so the methods
 * share mBannerView, mWindowManagerParams and mIsClick.
 */
package com.taobao.message.chat.notification;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.notification.inner.BaseBannerContainer;
import com.taobao.message.kit.permission.Miui;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MsgCenterOnLineBannerContainer extends BaseBannerContainer {
    private final static String TAG = "MsgCenterOnLineBannerContainer";
    /**
     * Height is in dp and is converted to pixels in show().
     */
    private static final int BANNER_HEIGHT = 35;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;
    /**
     * The touch listener clears this on a swipe, and its return value is based on it.
     */
    private boolean mIsClick = true;

    public MsgCenterOnLineBannerContainer(Context context) {
        super(context);
        // Inflated with the application context and no parent, so the window parameters from
        // show() decide its size.
        mBannerView = LayoutInflater.from(Env.getApplication()).inflate(
                R.layout.msgcenter_online_banner, null);
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void initBanner(String iconUrl, String text, View.OnClickListener listener) {
        this.mOnClickListener = listener;
        mBannerView.setOnClickListener(mOnClickListener);
        // The touch listener sits beside the click listener so that a swipe can consume events
        // before a click fires.
        mBannerView.setOnTouchListener(mTouchListener);
        TUrlImageView icon = (TUrlImageView) mBannerView.findViewById(R.id.online_banner_icon);
        TextView content = (TextView) mBannerView.findViewById(R.id.online_banner_text);
        icon.setStrategyConfig(ImageTool.imageStrategyConfig);
        icon.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        icon.setErrorImageResId(R.drawable.alimp_default_avatar);
        icon.setImageUrl(iconUrl);
        content.setText(text);
    }

    @Override
    public boolean isShowing() {
        // isShown is false when the view is detached or when it or an ancestor is hidden, which
        // includes the INVISIBLE state set by toggleBanner.
        return mBannerView != null && mBannerView.isShown();
    }

    @Override
    public void toggleBanner(boolean isHidden) {
        if (mBannerView != null) {
            if (!isHidden) {
                mBannerView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the banner but keeps it attached and keeps its layout size.
                mBannerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void show() {
        if (mContext == null) {
            return;
        }
        // A banner that is already showing is dismissed first, so show() replaces it instead of
        // stacking a second one.
        if (isShowing()) {
            dismiss();
        }
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.height = DisplayUtil.dip2px(BANNER_HEIGHT);
        mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
        // Window type depends on API level. 26 and above uses TYPE_APPLICATION_OVERLAY. 25 and
        // below 19 use TYPE_PHONE. 19 to 24 use TYPE_PHONE when Miui.rom() is true and TYPE_TOAST
        // otherwise, so API 23 on other ROMs gets TYPE_TOAST.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            if (android.os.Build.VERSION.SDK_INT > 24) {
                mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                if (Miui.rom()) {
                    mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        } else {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With TOP|RIGHT gravity, x is the offset from the right edge and y is the offset from the
        // top.
        mWindowManagerParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mWindowManagerParams.x = DisplayUtil.dip2px(105);
        mWindowManagerParams.y = DisplayUtil.dip2px(5);

        // FLAG_NOT_FOCUSABLE keeps key input going to the windows behind the banner.
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The window is added later, when the handler processes this message, and not inside
        // show() itself.
        mHandler.sendEmptyMessage(Messages_App.DISPLAY_BANNER);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        boolean handled = false;
        if (Messages_App.DISPLAY_BANNER == msg.what) {
            displayBanner();
            handled = true;
        }
        return handled;
    }

    protected void displayBanner() {
        // This guard stops the same view from being added to the window twice.
        if (isShowing()) {
            return;
        }
        if (mWindowManager != null && mBannerView != null) {
            try {
                // BadTokenException is swallowed, and the text-hiding runnable below is still
                // scheduled.
                mWindowManager.addView(mBannerView, mWindowManagerParams);
            } catch (WindowManager.BadTokenException e) {
                // the window cannot be added without a valid token; ignore
            }
            // After 2000 ms the text becomes GONE, so the wrap_content width shrinks down to the
            // icon.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mBannerView != null) {
                        mBannerView.findViewById(R.id.online_banner_text).setVisibility(View.GONE);
                    }
                }
            }, 2000);
        }
    }

    @Override
    protected void removeBanner() {
        if (mWindowManager != null && mBannerView != null) {
            try {
                mWindowManager.removeView(mBannerView);
                // The reference is cleared only after a successful removal. An
                // IllegalArgumentException is printed and leaves mBannerView set.
                mBannerView = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private ValueAnimator getAnimation() {
        // Animates the view width linearly from 90dp to 35dp over 300 ms. setFrameDelay is static
        // and changes the frame delay for every ValueAnimator in the process.
        ValueAnimator animator = ValueAnimator.ofInt(DisplayUtil.dip2px(90), DisplayUtil.dip2px(35)).setDuration(300);

        ValueAnimator.setFrameDelay(1);

        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator va) {
                // Updates are applied only while the animation is running and the view still
                // exists.
                if (mBannerView != null && va.isRunning()) {
                    mBannerView.getLayoutParams().width = (Integer) va.getAnimatedValue();
                    mBannerView.requestLayout();
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Sets the width to exactly 35dp at the end, whatever the last animated frame was.
                ViewGroup.LayoutParams param = mBannerView.getLayoutParams();
                param.width = DisplayUtil.dip2px(35);
                mBannerView.setLayoutParams(param);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        return animator;
    }

    public static final class Messages_App {
        /**
         * Handled by handleMessage, and compared against msg.what.
         */
        private static final int DISPLAY_BANNER = 3363668;
    }

    /**
     * Tracks the finger's starting Y position and dismisses the banner when the finger moves up
     * more than 10dp.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private float mStartY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mStartY = event.getY();
                    // Returning false on DOWN lets the view's own click handling keep running.
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A positive value means the finger moved up. For example, if dip2px(10)
                    // returns 30, moving from y=40 to y=5 gives 35 > 30, so the banner is
                    // dismissed.
                    float dstY = mStartY - event.getY();
                    if (dstY > DisplayUtil.dip2px(10)) {
                        mIsClick = false;
                        dismiss();
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    break;
                }
            }
            // Once a swipe has cleared mIsClick, this returns true and consumes the events, which
            // keeps the click listener from firing.
            return !mIsClick;
        }
    };
}
