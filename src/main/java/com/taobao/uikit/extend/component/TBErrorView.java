package com.taobao.uikit.extend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The error view of the UI kit: a centred column with a left and a right button that the page sets
 * up (text, click handler, visibility).
 */
public class TBErrorView extends LinearLayout {

    public enum ButtonType {
        BUTTON_LEFT,
        BUTTON_RIGHT
    }

    private final Button mLeftButton;
    private final Button mRightButton;

    public TBErrorView(Context context) {
        this(context, null);
    }

    public TBErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mLeftButton = new Button(context);
        mRightButton = new Button(context);
        addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private Button button(ButtonType type) {
        return type == ButtonType.BUTTON_RIGHT ? mRightButton : mLeftButton;
    }

    public void setButton(ButtonType type, String text, View.OnClickListener listener) {
        Button button = button(type);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void setButtonVisibility(ButtonType type, int visibility) {
        button(type).setVisibility(visibility);
    }
}
