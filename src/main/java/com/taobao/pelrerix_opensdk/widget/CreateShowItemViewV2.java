package com.taobao.pelrerix_opensdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

/**
 * Form row of the notice page: a title, a content field with its hint, and an indicator (the arrow
 * of rows that open a picker) that the page shows or hides. A row is complete once it has content.
 */
public class CreateShowItemViewV2 extends LinearLayout {

    private final TextView mTitle;
    private final TextView mContent;
    private final ImageView mIndicator;

    public CreateShowItemViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tb_live_create_show_item, this, true);
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mIndicator = findViewById(R.id.indicator);
        mIndicator.setVisibility(INVISIBLE);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(String s) {
        mContent.setText(s);
    }

    public String getContent() {
        return mContent.getText().toString();
    }

    public void setContentHit(String hint) {
        mContent.setHint(hint);
    }

    public void setIndicatorVisable(int visibility) {
        mIndicator.setVisibility(visibility);
    }

    /** 1 or 0, so the page can sum its completed rows. */
    public int isComplete() {
        return getContent().length() > 0 ? 1 : 0;
    }
}
