/*
 * Builds a draggable status badge, made of a colored square and a label, and attaches it to the
 * hosting activity's content view during construction, so the Context must be an Activity or the
 * cast in initViews throws. The setState methods swap the square's color and the label text.
 * onInterceptTouchEvent records a drag and moves the badge by changing its right and top margins.
 * The new margins are clamped inside the content view and below the title and status bar, and a
 * release with almost no movement is passed on as an ordinary touch.
 */
package com.alibaba.ariver.tracedebug.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.DisplayUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class TraceDebugInfoPanelView extends LinearLayout {
    private static final int CONNECTED_COLOR = 0xFF00FF00;//绿色
    private static final int CONNECTING_COLOR = 0xFF888888;//灰色
    private static final int DISCONNECTED_COLOR = 0xFFFF0000;//红色

    /**
     * Start and offset values are in this view's own coordinates; mTouchX and mTouchY hold the
     * latest move's offset from the down point and are read again on release to tell a tap from a
     * drag.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float mTouchX;
    private float mTouchY;
    /**
     * Smallest allowed top margin, set to the title and status bar height so the badge cannot be
     * dragged over them.
     */
    private int mMaxTopMargin = 0;
    private ViewGroup mContainerView;
    private ImageView mConnectSateImageView;
    private TextView mConnectSateTextView;

    public TraceDebugInfoPanelView(Context context) {
        super(context);
        initViews();
    }

    public TraceDebugInfoPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TraceDebugInfoPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        Activity activity = (Activity) context;
        mContainerView = (ViewGroup) activity.findViewById(android.R.id.content);

        // 宽高各4dp
        int gap = (int) (4 * DimensionUtil.getDensity(context));
        mConnectSateImageView = new ImageView(context);
        mConnectSateImageView.setBackgroundColor(CONNECTED_COLOR);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gap, gap);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(25, 0, 25, 0);
        mConnectSateImageView.setLayoutParams(layoutParams);

        mConnectSateTextView = new TextView(context);
        // A 100dp minimum width limits how much the badge changes size when the label switches
        // between state texts.
        mConnectSateTextView.setMinWidth((int) (100 * DimensionUtil.getDensity(context)));
        mConnectSateTextView.setTextColor(Color.WHITE);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 0, 25, 0);
        mConnectSateTextView.setLayoutParams(layoutParams);
        mConnectSateTextView.setOnClickListener(
                new OnClickListener() {
                    @Override public void onClick(View v) {
                    }
                }
        );

        int statusBarHeight = DisplayUtils.getTitleAndStatusBarHeight(activity);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // The badge starts in the top end corner, 20 pixels from the right edge and 20 pixels
        // below the title and status bar.
        FrameLayout.LayoutParams mainL =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainL.gravity = Gravity.END;
        mainL.rightMargin = 20;
        mainL.topMargin = statusBarHeight + 20;

        addView(mConnectSateImageView);
        addView(mConnectSateTextView);

        setOrientation(HORIZONTAL);

        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setColor(Color.parseColor("#CC606066"));
        panelBg.setCornerRadius(18);
        setBackgroundDrawable(panelBg);

        mMaxTopMargin = statusBarHeight;

        // Adding itself here means that constructing the view is enough to display it; no separate
        // attach call is needed.
        mContainerView.addView(this, mainL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Example: down at x 50 and a move to x 40 gives mTouchX -10. updateViewPosition then
        // raises rightMargin by 10, so the badge follows the finger 10 pixels to the left.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = ev.getX();
                mTouchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchX = ev.getX() - mTouchStartX;
                mTouchY = ev.getY() - mTouchStartY;
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 移动距离过小
                if (Math.abs(mTouchX) <= 3 && Math.abs(mTouchY) <= 3) {
                    mTouchStartX = mTouchStartY = 0;
                    // 触发点击
                    return super.onTouchEvent(ev);
                }
                // Returning true after a drag makes this layout take the release, so the children
                // get a cancel instead of a click.
                updateViewPosition();
                mTouchStartX = mTouchStartY = 0;
                // 触发移动
                return true;
            default:
        }
        // For down, move and any other action, the view's own onTouchEvent result becomes the
        // intercept decision.
        return super.onTouchEvent(ev);
    }

    /**
     * Because the badge is anchored at END, a rightward drag lowers rightMargin and a downward
     * drag raises topMargin. rightMargin is then clamped between 0 and container width minus badge
     * width, and topMargin between mMaxTopMargin and container height minus badge height. Example:
     * rightMargin 20 with mTouchX 30 gives -10, which is clamped to 0.
     */
    private void updateViewPosition() {
        try {
            FrameLayout.LayoutParams mainL = (FrameLayout.LayoutParams) getLayoutParams();
            mainL.rightMargin = (int) ((float) mainL.rightMargin - mTouchX);
            mainL.topMargin = (int) ((float) mainL.topMargin + mTouchY);

            int outWidth = mContainerView.getWidth();
            if (mainL.rightMargin <= 0) {
                mainL.rightMargin = 0;
            } else if (mainL.rightMargin + getWidth() > outWidth) {
                mainL.rightMargin = outWidth - getWidth();
            }

            if (mainL.topMargin < mMaxTopMargin) {
                mainL.topMargin = mMaxTopMargin;
            } else if (mainL.topMargin + getHeight() > mContainerView.getHeight()) {
                mainL.topMargin = mContainerView.getHeight() - getHeight();
            }

            mContainerView.updateViewLayout(this, mainL);
        }catch (Throwable e){
            RVLogger.e(TraceDebugInfoPanelView.class.getSimpleName(), "updateViewPosition...e=" + e);
        }
    }

    /**
     * stringId is a string resource id passed to TextView.setText(int), and the same applies to
     * the other two setState methods.
     */
    public void setStateConnecting(int stringId) {
        mConnectSateImageView.setBackgroundColor(CONNECTING_COLOR);
        mConnectSateTextView.setText(stringId);
    }

    public void setStateConnected(int stringId) {
        mConnectSateImageView.setBackgroundColor(CONNECTED_COLOR);
        mConnectSateTextView.setText(stringId);
    }

    public void setStateConnectFailed(int stringId) {
        mConnectSateImageView.setBackgroundColor(DISCONNECTED_COLOR);
        mConnectSateTextView.setText(stringId);
    }
}
