/*
 * Builds its whole child tree in code inside the constructor, so every setter below only changes
 * views made there and nothing is inflated. The icon starts hidden and appears once setIcon or
 * setIconUrl gives it an image. The status is only stored and does not change any view.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The error view of the UI kit: a centred column with an icon, a title, a subtitle and a row of a
 * left and a right button, each set up by the page (text, click handler, visibility). Its status
 * says whether it stands for an error or for an empty page.
 */
public class TBErrorView extends LinearLayout {

    public enum ButtonType {
        BUTTON_LEFT,
        BUTTON_RIGHT
    }

    public enum Status {
        STATUS_ERROR,
        STATUS_EMPTY
    }

    private final TUrlImageView mIcon;
    private final TextView mTitle;
    private final TextView mSubTitle;
    private final Button mLeftButton;
    private final Button mRightButton;
    private Status mStatus = Status.STATUS_ERROR;

    public TBErrorView(Context context) {
        this(context, null);
    }

    public TBErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new TUrlImageView(context);
        // Only the icon and the left button carry ids, so only these two can be found through
        // findViewById.
        mIcon.setId(R.id.uik_error_icon);
        mIcon.setVisibility(GONE);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSubTitle = new TextView(context);
        mSubTitle.setGravity(Gravity.CENTER);
        addView(mSubTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The buttons sit in their own horizontal row, added as the fourth child below the
        // subtitle. Both stay visible until setButtonVisibility hides one.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        mLeftButton = new Button(context);
        mRightButton = new Button(context);
        mLeftButton.setId(R.id.uik_errorButtonPos);
        buttons.addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        buttons.addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Any type other than BUTTON_RIGHT, including null, maps to the left button.
     */
    private Button button(ButtonType type) {
        return type == ButtonType.BUTTON_RIGHT ? mRightButton : mLeftButton;
    }

    /**
     * Text and listener replace whatever the button had, but visibility is left alone, so a button
     * hidden earlier stays hidden.
     */
    public void setButton(ButtonType type, String text, View.OnClickListener listener) {
        Button button = button(type);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void setButtonVisibility(ButtonType type, int visibility) {
        button(type).setVisibility(visibility);
    }

    /**
     * Reads back from the TextView, so it reflects the last setTitle or setError.
     */
    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
    }

    /**
     * Both icon setters make the icon visible, and nothing in this class hides it again.
     */
    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
        mIcon.setVisibility(VISIBLE);
    }

    public void setIconUrl(String url) {
        mIcon.setImageUrl(url);
        mIcon.setVisibility(VISIBLE);
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    /** Shows the error's message as the title and its code as the subtitle. */
    public void setError(com.taobao.uikit.extend.component.error.Error error) {
        // A null error throws NullPointerException here, and fields such as responseCode and
        // mappingCode are not shown.
        setTitle(error.errorMsg);
        setSubTitle(error.errorCode);
    }
}
