/*
 * Shows a focus marker centred on a tap point, keeps it inside limits taken from that point, and
 * hides it after a delay. startFocus places and animates the view and posts a hide after 2000 ms.
 * onFocusSuccess and onFocusFailed each post another hide after 1000 ms on the same Handler.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.taobao.taopai.business.R;

public class FocusImageView extends AppCompatImageView {
    /**
     * Loaded from a resource by the attribute constructor. It stays null with the single-argument
     * constructor until startFocus builds a fallback.
     */
    private Animation mAnimation;
    private static final int NO_ID = -1;
    public static final String TAG = "FocusImageView";
    private Handler mHandler;
    private int mFocusImg = -1;
    private int mFocusSucceedImg = -1;
    private int mFocusFailedImg = -1;

    public FocusImageView(Context context) {
        super(context);
        // Only this constructor starts the view hidden; the attribute constructor keeps the
        // visibility the layout gives it.
        setVisibility(GONE);
        mHandler = new Handler();
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focusview_show);
        mHandler = new Handler();
    }

    /**
     * 开始对焦
     */
    public void startFocus(Point point) {

        //以屏幕的左上角左边为原点
        //用户点击区域
        int left = point.x - getWidth() / 2;
        // With point (100, 50) and an 80 by 80 view, the box is left 60, right 140, top 10, bottom
        // 90.
        int right = point.x + getWidth() / 2;
        int top = point.y - getHeight() / 2;
        int bottom = point.y + getHeight() / 2;

        //屏幕大小

        int screenWidth = point.x * 2;  //屏幕宽
        // The limits are twice the tap coordinates, so the checks below keep the box within 0 to
        // 2x and 0 to 2y.
        int screenHeight = point.y * 2;  //屏幕高

        //左边越界
        if (left < 0) {
            // Each clamp shifts the box and keeps its size: a tap at x 30 with width 80 gives left
            // -10, which moves the box to 0 to 80.
            left = 0;
            right = left + getWidth();
        }
        //右边越界
        if (right > screenWidth) {
            right = screenWidth;
            left = right - getWidth();
        }
        //上边越界
        if (top < 0) {
            top = 0;
            bottom = top + getHeight();
        }
        //下边越界
        if (bottom > screenHeight) {
            bottom = screenHeight;
            top = bottom - getHeight();
        }

        layout(left, top, right, bottom);

        if (mAnimation == null) {
            // Built once and then reused, it shrinks the view from twice its size to normal around
            // its centre in 100 ms.
            mAnimation = new ScaleAnimation(2f, 1f, 2f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            mAnimation.setInterpolator(new AccelerateInterpolator());
            mAnimation.setDuration(100);
        }
        setVisibility(VISIBLE);
        startAnimation(mAnimation);

        // Each startFocus call posts its own hide, so repeated taps queue several.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 2000);

    }

    public void onFocusSuccess() {
        mHandler.removeCallbacks(null, null);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 1000);

    }

    public void onFocusFailed() {
        mHandler.removeCallbacks(null, null);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 1000);

    }


    public void setFocusImg(int focusImg) {
        mFocusImg = focusImg;
    }

    public void setFocusSucceedImg(int focusSucceedImg) {
        mFocusSucceedImg = focusSucceedImg;
    }

}
