/*
 * A LinearLayout that inflates one icon-and-label share item into itself and exposes setters for
 * the text and icon. ShareDialog builds it in code, or it can be declared in XML with text and
 * icon attributes.
 */
package com.taobao.pelrerix_opensdk.widget.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

public class ShareItemView extends LinearLayout {
    private TextView mText;
    private ImageView mIcon;

    public ShareItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.tb_live_share_item, this, true);
        mText = (TextView) findViewById(R.id.share_item_text);
        mIcon = (ImageView) findViewById(R.id.share_item_icon);
        // Only the code constructor clears the icon's background.
        mIcon.setBackground(null);
    }

    public ShareItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareItemView);
        String text = ta.getString(R.styleable.ShareItemView_text);
        // A default of 0 means no icon attribute was given, and the check below then leaves the
        // inflated image untouched.
        int iconId = ta.getResourceId(R.styleable.ShareItemView_icon, 0);
        LayoutInflater.from(context).inflate(R.layout.tb_live_share_item, this, true);
        mText = (TextView) findViewById(R.id.share_item_text);
        mIcon = (ImageView) findViewById(R.id.share_item_icon);
        mText.setText(text);
        if (!(0 == iconId)) mIcon.setImageResource(iconId);
    }

    public void setText(String text) {
        mText.setText(text);
    }
    /**
     * Takes a drawable resource id; the Drawable overload is used for app icons.
     */
    public void setIcon(int drawableId) {
        mIcon.setImageResource(drawableId);
    }
    public void setIcon(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }
}
