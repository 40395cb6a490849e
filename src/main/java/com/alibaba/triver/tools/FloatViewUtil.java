/*
 * Adds a draggable floating button to a given container and sends taps on it to a listener
 * supplied by the caller. createFloatView starts the button at the right edge, halfway down the
 * screen; createEnvFloatView starts it at the left with a top margin of twice its width. Apart
 * from that, both methods set up the same touch, click and lifecycle handling. A touch that moves
 * more than 20 pixels from its down point becomes a drag that keeps the button centred under the
 * finger; a shorter touch is left to the click handler. Taps are ignored while a
 * TriverAnalyzerActivity is started, and the drag state and that flag are static, so every button
 * made here shares them.
 */
package com.alibaba.triver.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * 悬浮按钮事件
 */

public class FloatViewUtil {
    /**
     * Becomes true once the current gesture passes the 20-pixel threshold; reset on each
     * ACTION_DOWN.
     */
    static boolean isReadyToMove = false;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, used as the origin for the drag threshold
     * test.
     */
    static float beginX = 0;
    static float beginY = 0;
    public static boolean isCreated = false;
    /**
     * True from onActivityStarted to onActivityStopped of a TriverAnalyzerActivity; while it is
     * true, taps on any floating button are dropped.
     */
    private static boolean isAnalyzerShow = false;
    /**
     * 小程序启动悬浮窗
     */
    public static void createFloatView(final Application application, int layoutId, ViewGroup rootView, final View.OnClickListener buttonOnClickListener) {
        // The listener is held weakly, and the click handler falls back to the captured parameter
        // when get returns null.
        final WeakReference<View.OnClickListener> clickListener = new WeakReference<>(buttonOnClickListener);

        //获取WindowManager
        final WindowManager wm = (WindowManager) application.getSystemService("window");
        //设置LayoutParams相关参数
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //悬浮窗口布局
        final View mFloatLayout = LayoutInflater.from(application).inflate(layoutId, null);
        // Measured below with unspecified specs so the button's natural size is known; the margins
        // are then written into the same params object it was added with.
        rootView.addView(mFloatLayout, layoutParams);
        //测量
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //默认居于右侧中间
        layoutParams.leftMargin  = wm.getDefaultDisplay().getWidth() - mFloatLayout.getMeasuredWidth();
        // The left margin is the display width minus the button width, so the button touches the
        // right edge; for example, on a 1080x1920 display a 120-pixel-wide button starts at left
        // 960, top 960.
        layoutParams.topMargin = wm.getDefaultDisplay().getHeight()/2;
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beginX = event.getRawX();
                        beginY = event.getRawY();
                        isReadyToMove = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        // Movement beyond 20 pixels on either axis makes this a drag; for example,
                        // moving from (100,100) to (100,125) qualifies, but moving to (110,115)
                        // does not.
                        if(Math.abs(event.getRawY() - beginY) > 20 || Math.abs(event.getRawX() - beginX) > 20){
                            isReadyToMove = true;
                        }
                    }
                    break;
                }
                // During a drag the button follows every event, including ACTION_UP, and returning
                // true consumes the event so no click fires; returning false lets the view's
                // normal click handling run.
                if( isReadyToMove ) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFloatLayout.getLayoutParams();
                    layoutParams.leftMargin = (int) event.getRawX() - mFloatLayout.getMeasuredWidth() / 2;
                    // Centres the button on the raw touch point and lifts it by another 25 pixels;
                    // for example, a 120x120 button touched at (500,800) gets left 440 and top
                    // 800-60-25 = 715.
                    layoutParams.topMargin = (int) event.getRawY() - mFloatLayout.getMeasuredHeight() / 2 - 25;
                    mFloatLayout.setLayoutParams(layoutParams);
                    return true;
                }
                return false;
            }
        });
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while the analyzer activity is showing, so the button cannot
                // reopen it on top of itself.
                if (clickListener != null && !isAnalyzerShow) {
                    View.OnClickListener listener = clickListener.get();
                    if (listener != null) listener.onClick(v);
                    else buttonOnClickListener.onClick(v);
                }
            }
        });
        // Registered on the application, so the flag follows activities started anywhere in the
        // process; each call adds another callback.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only TriverAnalyzerActivity changes the flag; start and stop events of other
                // activities are ignored.
                if (activity instanceof TriverAnalyzerActivity) {
                    isAnalyzerShow = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof TriverAnalyzerActivity) {
                    isAnalyzerShow = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Behaves the same as createFloatView except for the starting position; it does not read
     * display size, because it places the button at the left using only the button's own width.
     */
    public static void createEnvFloatView(final Application application, int layoutId, ViewGroup rootView, final View.OnClickListener buttonOnClickListener) {
        final WeakReference<View.OnClickListener> clickListener = new WeakReference<>(buttonOnClickListener);

        //获取WindowManager
        application.getSystemService("window");
        //设置LayoutParams相关参数
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //悬浮窗口布局
        final View mFloatLayout = LayoutInflater.from(application).inflate(layoutId, null);
        // Measured right after adding so the width is known; for example, a 100-pixel-wide button
        // starts with a top margin of 200 and a left margin of 0.
        rootView.addView(mFloatLayout, layoutParams);
        //测量
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //默认靠左，距顶部两倍宽度
        layoutParams.topMargin = mFloatLayout.getMeasuredWidth() * 2;
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beginX = event.getRawX();
                        beginY = event.getRawY();
                        isReadyToMove = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        // Same 20-pixel threshold as createFloatView, and it writes to the same
                        // static beginX, beginY and isReadyToMove.
                        if(Math.abs(event.getRawY() - beginY) > 20 || Math.abs(event.getRawX() - beginX) > 20){
                            isReadyToMove = true;
                        }
                    }
                    break;
                }
                if( isReadyToMove ) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFloatLayout.getLayoutParams();
                    layoutParams.leftMargin = (int) event.getRawX() - mFloatLayout.getMeasuredWidth() / 2;
                    layoutParams.topMargin = (int) event.getRawY() - mFloatLayout.getMeasuredHeight() / 2 - 25;
                    mFloatLayout.setLayoutParams(layoutParams);
                    return true;
                }
                return false;
            }
        });
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the static isAnalyzerShow flag, so taps on this button are also dropped
                // while the analyzer is started.
                if (clickListener != null && !isAnalyzerShow) {
                    View.OnClickListener listener = clickListener.get();
                    if (listener != null) listener.onClick(v);
                    else buttonOnClickListener.onClick(v);
                }
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof TriverAnalyzerActivity) {
                    isAnalyzerShow = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof TriverAnalyzerActivity) {
                    isAnalyzerShow = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
