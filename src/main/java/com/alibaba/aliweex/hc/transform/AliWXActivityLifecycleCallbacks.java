/*
 * Plays a rotating 3D page transition between activities, driven by application-wide activity
 * lifecycle callbacks. The last activity paused without a 3D exit is remembered as A. When a new
 * activity that asks for the effect is created, A's window is captured into an ImageView snapshot.
 * On resume that snapshot is laid over the new activity's content and animated out while the real
 * content rotates in. When an opted-in activity finishes, its own snapshot is laid over A instead
 * and the same animation runs mirrored, with B marking that reverse case. The snapshot view, the B
 * reference and the busy flag are shared state that is cleared when each animation ends or is
 * cancelled.
 */
package com.alibaba.aliweex.hc.transform;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

public class AliWXActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Most recently paused activity that did not leave through the 3D exit path. Its window is the
     * source of the forward snapshot and the target of the reverse one. It is held weakly, so the
     * reference does not keep the activity alive.
     */
    private WeakReference<Activity> mActivityA;
    /**
     * Set only while an opted-in activity is finishing. Its presence at resume time selects the
     * mirrored animation, and it is cleared when that animation ends or is cancelled.
     */
    private WeakReference<Activity> mActivityB;
    /**
     * Snapshot ImageView waiting to be attached on the next resume; null when no transition is
     * pending.
     */
    private View mPreView;
    /**
     * Busy flag that makes transform3D refuse to start a second animation while one is running.
     */
    private boolean mIsAnimationing;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Forward case: the snapshot is taken from A while the new activity is still being
        // created. This happens only if the new activity's intent requests the 3D transform and
        // the device is not blocked.
        if (mActivityA != null && mActivityA.get() != null) {
            Activity preActivity = mActivityA.get();
            if(!TransformConfig.blockTransform3D() && hasTransform3DParams(activity)) {
                Bitmap preBitmap = createBitmapByActivityRootView(preActivity);
                createPreView(activity, preBitmap);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        // Acts only when a snapshot is pending and not yet attached, so later resumes while it is
        // on screen do not add it again.
        if (mPreView != null && mPreView.getParent() == null) {
            View contentView = activity.findViewById(android.R.id.content);
            View currentView = null;
            if (contentView != null && contentView instanceof ViewGroup) {
                ViewGroup contentViewGroup = (ViewGroup) contentView;
                // The first child of the content frame is taken as the page's own view, the one
                // that rotates in. bringToFront then keeps the snapshot drawn above it.
                if (contentViewGroup.getChildCount() > 0) {
                    currentView = contentViewGroup.getChildAt(0);
                }
                contentViewGroup.addView(mPreView);
                mPreView.bringToFront();
            }
            final View currentViewF = currentView;

            // If the content frame had no child, no animation is scheduled here.
            if (contentView != null && currentViewF != null) {
                // Reverse is chosen when onActivityPaused recorded a finishing opted-in activity,
                // meaning the user is returning to A.
                final boolean isReverse = (mActivityB != null && mActivityB.get() != null);
                // Starts 300 ms after resume. The duration argument 1 is in seconds and becomes
                // 1000 ms inside transform3D.
                contentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                transform3D(activity, mPreView, currentViewF, isReverse, 1,
                                                new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {}

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        // End and cancel both detach the snapshot and reset
                                                        // the pending state, so the next transition starts
                                                        // with no leftover view or reverse flag.
                                                        destoryPreTransformView(activity, mPreView);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {
                                                        destoryPreTransformView(activity, mPreView);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animation) {}
                                                });
                            }
                        }, 300);

            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Reverse case: a finishing activity that opted in turns off the system window animation
        // with overridePendingTransition(0, 0). It then snapshots itself into a view meant for A,
        // which A's resume handler animates.
        if(activity != null && activity.isFinishing() && activity.getIntent() != null && !TransformConfig.blockTransform3D() && hasTransform3DParams(activity)) {
            mActivityB = new WeakReference<>(activity);
            activity.overridePendingTransition(0, 0);
            if (mActivityA != null && mActivityA.get() != null) {
                Activity activityA = mActivityA.get();
                Bitmap bitmap = createBitmapByActivityRootView(activity);
                createPreView(activityA, bitmap);
            }
        } else {
            // Every other pause records the activity as A, including finishing activities without
            // the 3D extra.
            mActivityA = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    /**
     * Hides and detaches the snapshot, then clears mPreView and mActivityB so the next resume
     * neither re-adds it nor sees a stale reverse flag. A null or already detached view is
     * handled.
     */
    private void destoryPreTransformView(Activity activity, View preView) {
        if (preView != null) {
            preView.setVisibility(View.GONE);
            if (preView.getParent() != null && preView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) preView.getParent();
                parent.removeView(preView);
            }
        }
        mPreView = null;
        mActivityB = null;
    }

    /**
     * Only builds and stores the view; attaching it is left to onActivityResumed.
     */
    private void createPreView(Activity activity, Bitmap bitmap) {
        ImageView preImageView = new ImageView(activity);
        preImageView.setImageBitmap(bitmap);
        mPreView = preImageView;
    }

    /**
     * True only on API levels above KITKAT, and only when the intent's Serializable extra
     * "wx_options" is a Map whose "transform" entry equals "3d". A non-String value raises
     * ClassCastException, which is swallowed, so a malformed extra simply gives false.
     */
    private boolean hasTransform3DParams(Activity activity) {
        if (activity != null && activity.getIntent() != null && (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)) {
            try {
                Serializable extrOpts = activity.getIntent().getSerializableExtra("wx_options");
                if(extrOpts instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) extrOpts;
                    String transform = (String) map.get("transform");
                    if (("3d").equals(transform)) {
                        return true;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Captures the window as a bitmap with the status bar and action bar cropped off the top, so
     * the snapshot lines up with the content frame it will cover. Returns null when any step
     * throws.
     */
    private Bitmap createBitmapByActivityRootView(Activity activity) {
        Bitmap source = null;
        try {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null && decorView.getRootView() != null) {
                boolean hasSystemBar = true;
                // Before JELLY_BEAN the status bar is assumed present. From JELLY_BEAN on, a set
                // SYSTEM_UI_FLAG_FULLSCREEN means it is hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int systemUiVisibility = decorView.getSystemUiVisibility();
                    hasSystemBar = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                boolean hasActionBar = true;
                int actionBarHeight = 0;
                try {
                    // Prefers the framework action bar. Otherwise the Class.forName probe keeps
                    // the AppCompatActivity check from running when the support class is absent.
                    // If no bar is found, the height stays 0 and adds nothing to the crop.
                    if (activity.getActionBar() != null) {
                        hasActionBar = activity.getActionBar().isShowing();
                        actionBarHeight = activity.getActionBar().getHeight();
                    } else {
                        boolean hasAppCompatActivity = false;
                        try {
                            Class.forName("android.support.v7.app.AppCompatActivity");
                            hasAppCompatActivity = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (hasAppCompatActivity && activity instanceof AppCompatActivity) {
                            ActionBar actionbar = ((AppCompatActivity) activity).getSupportActionBar();
                            if (actionbar != null) {
                                hasActionBar = actionbar.isShowing();
                                actionBarHeight = actionbar.getHeight();
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The drawing cache is enabled only for this capture. The crop is copied out with
                // createBitmap before destroyDrawingCache releases the cache, and then the cache
                // is disabled again.
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache();
                source = decorView.getDrawingCache();
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                // Example: frame.top of 72 px with a visible 168 px action bar gives topHeight
                // 240. On a 1080x1920 decor the result is then 1080x1680, starting at y = 240. A
                // fullscreen window with no action bar crops nothing.
                final int topHeight = (hasSystemBar ? statusBarHeight : 0) + (hasActionBar ? actionBarHeight : 0);
                Bitmap result = Bitmap.createBitmap(source, 0, topHeight, decorView.getWidth(), decorView.getHeight() - topHeight);
                decorView.destroyDrawingCache();
                decorView.setDrawingCacheEnabled(false);
                return result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rotates fromView out and toView in around opposite vertical edges over duration seconds,
     * while both slide one screen width. Returns false and does nothing if an animation is already
     * running or either view is null. Otherwise every event is forwarded to the caller's listener,
     * and the original pivots and the busy flag are restored on end or cancel.
     */
    private boolean transform3D(Activity activity, final View fromView, final View toView, boolean reverse, long duration, final Animator.AnimatorListener listener) {
        if (mIsAnimationing || fromView == null || toView == null) return false;

        try {
            mIsAnimationing = true;
            float width = activity.getResources().getDisplayMetrics().widthPixels;
            final int reverseValue = reverse ? -1 : 1;
            duration = 1000 * duration;
            final float originToPivotX = toView.getPivotX();
            final float originFromPivotX = fromView.getPivotX();
            // Forward (reverseValue 1): toView hinges on its left edge and turns from 90 to 0
            // degrees while sliding in from +width. fromView hinges on its right edge, turns to
            // -90 and slides to -width. Reverse flips every sign and swaps the hinge edges, so the
            // new page enters from the left.
            toView.setPivotX(reverse ? width : 0);
            fromView.setPivotX(reverse ? 0 : width);
            TimeInterpolator linearInterpolator = new LinearInterpolator();
            TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
            ObjectAnimator newRotate = ObjectAnimator.ofFloat(toView, "rotationY", 90 * reverseValue, 0);
            newRotate.setInterpolator(decelerateInterpolator);
            newRotate.setDuration(duration);
            ObjectAnimator preRotate = ObjectAnimator.ofFloat(fromView, "rotationY", 0, -90 * reverseValue);
            preRotate.setInterpolator(decelerateInterpolator);
            preRotate.setDuration(duration);
            ObjectAnimator newTrans = ObjectAnimator.ofFloat(toView, "translationX", width * reverseValue, 0);
            newTrans.setInterpolator(linearInterpolator);
            newTrans.setDuration(duration);
            ObjectAnimator preTrans = ObjectAnimator.ofFloat(fromView, "translationX", 0, -width * reverseValue);
            preTrans.setInterpolator(linearInterpolator);
            preTrans.setDuration(duration);
            AnimatorSet newAnimator = new AnimatorSet();
            // All four animators run together in one set, so a single listener covers the whole
            // transition.
            newAnimator.play(newRotate).with(preRotate).with(newTrans).with(preTrans);
            newAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        // The caller's listener runs before the pivots are restored; in
                        // onActivityResumed it detaches the snapshot.
                        listener.onAnimationEnd(animation);
                    }
                    toView.setPivotX(originToPivotX);
                    fromView.setPivotX(originFromPivotX);
                    mIsAnimationing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationCancel(animation);
                    }
                    toView.setPivotX(originToPivotX);
                    fromView.setPivotX(originFromPivotX);
                    mIsAnimationing = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            newAnimator.start();
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            mIsAnimationing = false;
            return false;
        }
    }


}
