/*
 * One share entry, an icon and a text label inflated from a shared layout. Entries made in code
 * get their label and icon through the setters. Entries declared in XML read them from the
 * ShareItemView attributes.
 */
package com.taobao.live4anchor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;

public class ShareItemView extends LinearLayout{

    private TextView mText;
    private ImageView mIcon;

    public ShareItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tb_live_share_item, this, true);
        mText = (TextView) findViewById(R.id.share_item_text);
        mIcon = (ImageView) findViewById(R.id.share_item_icon);

        // Clears any background the layout gives the icon, so only the drawable passed to setIcon
        // shows.
        mIcon.setBackground(null);
    }

    public ShareItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareItemView);
        String text = ta.getString(1);
        // Index 1 of the styleable is the label and index 0 the icon resource; 0 means no icon was
        // given, and the layout's image is then left as it is.
        int icon = ta.getResourceId(0, 0);

        LayoutInflater.from(context).inflate(R.layout.tb_live_share_item, this, true);
        mText = (TextView) findViewById(R.id.share_item_text);
        mIcon = (ImageView) findViewById(R.id.share_item_icon);

        mText.setText(text);
        if(icon!=0){
            mIcon.setImageResource(icon);
        }

    }

    public void setText(String text){
        mText.setText(text);
    }

    public void setIcon(int iconSrc){
        mIcon.setImageResource(iconSrc);
    }

    public void setIcon(Drawable iconDrawable){
        mIcon.setImageDrawable(iconDrawable);
    }

}
