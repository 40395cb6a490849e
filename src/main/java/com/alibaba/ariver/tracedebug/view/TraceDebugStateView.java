/*
 * Shows a full-screen modal overlay with a state message above an outlined exit button, centered
 * over the hosting activity's content. Construction immediately adds the overlay to the activity's
 * content view at match-parent size, so the Context must be an Activity. Callers then set the
 * message with setStateText and the exit action with setExitListener.
 */
package com.alibaba.ariver.tracedebug.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.tracedebug.R;

/**
 * 正在调试中的弹框
 */

public class TraceDebugStateView extends FrameLayout {
    private TextView mStateView;
    private TextView mExitView;

    public TraceDebugStateView(Context context) {
        super(context);
        initContentView();
    }

    private void initContentView() {
        Activity activity = (Activity) getContext();
        //外部容器
        ViewGroup hostContainer = (ViewGroup) activity.findViewById(android.R.id.content);
        // The same LayoutParams instance is given to both text views, so they share centered
        // gravity and a 30-pixel bottom margin, and changing it later would affect both.
        LinearLayout.LayoutParams mainL = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        mainL.gravity = Gravity.CENTER;
        mainL.setMargins(0, 0, 0, 30);

        mStateView = new TextView(getContext());
        mStateView.setTextSize(18);
        mStateView.setTextColor(Color.WHITE);
        mStateView.setBackgroundColor(Color.TRANSPARENT);
        mStateView.setLayoutParams(mainL);

        mExitView = new TextView(getContext());
        mExitView.setText(R.string.tiny_trace_debug_exit);
        mExitView.setTextSize(15);
        mExitView.setTextColor(Color.WHITE);
        // The padding, a transparent fill and a 3-pixel white stroke together make the exit label
        // look like an outlined button.
        mExitView.setPadding(25, 8, 25, 8);
        GradientDrawable exitBg = new GradientDrawable();
        exitBg.setColor(Color.TRANSPARENT);
        exitBg.setCornerRadius(3);
        exitBg.setStroke(3, Color.WHITE);
        mExitView.setBackgroundDrawable(exitBg);
        mExitView.setLayoutParams(mainL);

        LinearLayout container = new LinearLayout(getContext());
        container.setBackgroundColor(Color.TRANSPARENT);
        container.addView(mStateView);
        container.addView(mExitView);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams containerL = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        containerL.gravity = Gravity.CENTER;
        addView(container, containerL);
        setBackgroundColor(getResources().getColor(R.color.default_trace_debug_modal_bg_color));
        // Being clickable, the overlay takes touches itself, so taps outside the exit button do
        // not fall through to the page behind it.
        setClickable(true);
        hostContainer.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setExitListener(View.OnClickListener listener) {
        mExitView.setOnClickListener(listener);
    }

    public void setStateText(int resId) {
        mStateView.setText(resId);
    }
}
