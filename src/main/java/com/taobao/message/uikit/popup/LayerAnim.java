/*
 * Plays the enter and exit animations of a chat overlay page hosted inside an Activity. start()
 * first prepares the window: on Lollipop and later the layout extends under a transparent status
 * bar and the page is pushed down by the status bar height, while older versions keep the plain
 * layout. It then dims the background and animates the page in. close() hides the keyboard,
 * animates the page out alongside a background animator, and hides the container when the page
 * animation ends. close() reads the isFullScreen flag that start() sets, so calling close() before
 * start() uses the smaller background animator.
 */
package com.taobao.message.uikit.popup;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.taobao.message.uikit.R;

/**
 * 消息浮层的进入与退出动画
 */
public class LayerAnim {

    private Activity mContext;
    private View mChatLayerPage;
    private View mBackgroundView;
    private View mViewContainer;
    private boolean isFullScreen;

    /**
     * Animation durations in milliseconds; they override any duration set in the loaded animation
     * resources.
     */
    public static final long ENTER_ANIM_DURATION = 450l;
    public static final long EXIT_ANIM_DURATION = 350l;
    public static final long JUMP_ANIM_DURATION = 350l;

    public LayerAnim(@NonNull Activity context, @NonNull View backgroundView, @NonNull View viewContainer, @NonNull View chatLayerPage) {
        mContext = context;
        mBackgroundView = backgroundView;
        mViewContainer = viewContainer;
        mChatLayerPage = chatLayerPage;
    }

    private Context getContext() {
        return mContext;
    }

    public void start(Animation.AnimationListener animationListener) {
        // Set only here and read later by close() to choose the background exit animator.
        isFullScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (isFullScreen) {
            // Because the layout now extends under the status bar, the status bar height is added
            // to the existing top padding so the page content stays below the bar.
            mChatLayerPage.setPadding(mChatLayerPage.getPaddingLeft(), mChatLayerPage.getPaddingTop() + getStatusBarHeight(mContext), mChatLayerPage.getPaddingRight(), mChatLayerPage.getPaddingBottom());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mContext.getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            }
            mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Posted so it runs after the decor view has handled the new flags; it does nothing if
            // the activity is already finishing, and hides the status bar background view only
            // above API 21.
            mContext.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (mContext.isFinishing()) return;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        View v = mContext.getWindow().getDecorView().findViewById(android.R.id.statusBarBackground);
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mContext.getWindow().setStatusBarColor(mContext.getResources().getColor(android.R.color.black));
            }
        }

        mBackgroundView.setBackgroundColor(mContext.getResources().getColor(R.color.half_transparent));
        // The listener is attached only when one is given, so the enter animation can also run
        // with no callback.
        Animation rightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.msglayer_trans);
        rightInAnimation.setInterpolator(new DecelerateInterpolator());
        rightInAnimation.setDuration(ENTER_ANIM_DURATION);
        if (animationListener != null) {
            rightInAnimation.setAnimationListener(animationListener);
        }
        // The page is made visible before its animation starts so that the animation is drawn.
        mChatLayerPage.setVisibility(View.VISIBLE);
        mChatLayerPage.startAnimation(rightInAnimation);

    }

    private int getStatusBarHeight(Context context) {
        return getInternalDimensionSize(context.getResources(), "status_bar_height");
    }

    /**
     * Looks up a platform dimension resource by name; getIdentifier returns 0 when the name is not
     * found, and the method then returns 0, so no padding is added.
     */
    private int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void close() {
        close(null);
    }

    /**
     * Set while the exit animation runs and cleared in its onAnimationEnd; it blocks overlapping
     * close calls.
     */
    private boolean isExitAnimPlaying;

    public void close(Animation.AnimationListener animationListener) {

        // A close() during a running exit animation returns at once, and its listener is never
        // called.
        if (isExitAnimPlaying) {
            return;
        }

        isExitAnimPlaying = true;
        hideKeyboard();
        Animation leftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.msglayer_dismiss);
        leftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null)
                    animationListener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The container is hidden before the caller's onAnimationEnd runs, so the caller
                // already sees it gone.
                mViewContainer.setVisibility(View.GONE);
                if (animationListener != null) {
                    animationListener.onAnimationEnd(animation);
                }
                isExitAnimPlaying = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationRepeat(animation);
                }
            }
        });
        leftOutAnimation.setDuration(EXIT_ANIM_DURATION);
        mChatLayerPage.startAnimation(leftOutAnimation);

        // Chosen from the flag set in start(); this animator gets the same duration as the page
        // animation so both exit animations finish together.
        final int animatorId = isFullScreen ? R.animator.msg_layer_bk_scale_exit : R.animator.msg_layer_bk_scale_exit_small;
        AnimatorSet backgroundViewAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), animatorId);
        backgroundViewAnim.setDuration(EXIT_ANIM_DURATION);
        backgroundViewAnim.setTarget(mBackgroundView);
        backgroundViewAnim.start();
    }

    /**
     * Returns whether the input method reported hiding the keyboard; any exception is swallowed
     * and gives false.
     */
    private boolean hideKeyboard() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            try {
                View windowView = activity.getWindow().getDecorView();
                if (windowView != null) {
                    return ((InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            windowView.getWindowToken(), 0);
                }
            } catch (Exception e) {
            }
        }

        return false;
    }


}
