/*
 * Draws one chat row as a horizontal strip: an optional 20dp icon that starts hidden, then white
 * 14sp text capped at five lines with an end ellipsis. Callers build the text by clearing it with
 * setText(null) and then appending styled SpannableString segments.
 */
package com.pelrerix.comments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatViewItem extends LinearLayout {

    private TextView mTextViewContent;
    private ImageView mImageView;

    public ChatViewItem(Context context) {
        super(context);
        init();

    }


    private void init() {

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 6dp left and right, 5dp top and no bottom padding, so the space between stacked rows
        // comes only from each row's top.
        setPadding(DensityUtil.dip2px(getContext(), 6), DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 6), 0);

        mImageView = new ImageView(getContext());
        // Starts GONE; setDrawable changes the image but not the visibility.
        mImageView.setVisibility(View.GONE);

        int sizeVip = DensityUtil.dip2px(getContext(), 20);
        LinearLayout.LayoutParams layoutParamsVip = new LayoutParams(sizeVip, sizeVip);
        layoutParamsVip.rightMargin = DensityUtil.dip2px(getContext(), 2);
        addView(mImageView, layoutParamsVip);

        mTextViewContent = new TextView(getContext());
        // Long messages stop at five lines and end in an ellipsis rather than growing the row.
        mTextViewContent.setMaxLines(5);
        mTextViewContent.setEllipsize(TextUtils.TruncateAt.END);
        mTextViewContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextViewContent.setTextColor(getResources().getColor(android.R.color.white));
        addView(mTextViewContent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }


    public void setDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setText(String text) {
        mTextViewContent.setText(text);
    }

    public void setTextColor(int color) {
        mTextViewContent.setTextColor(color);
    }

    /**
     * Adds to the current text instead of replacing it; the spans of each segment keep their
     * styling.
     */
    public void append(SpannableString spannableString) {
        mTextViewContent.append(spannableString);
    }


}
