/*
 * A labelled input row made of a title, a content text with a hint, and an indicator image. The
 * indicator is shown after content is entered and hidden when the content is cleared. Title, hint
 * and a line count come from XML attributes, and the line count picks between two layouts. Callers
 * fill and read the content, and use isComplete to learn whether anything has been entered.
 */
package com.taobao.live4anchor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;

public class CreateShowItemView extends LinearLayout{

    private TextView mTitle;
    private TextView mContent;
    private ImageView mIndicator;

    public CreateShowItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Reads the CreateShowItemView styleable by index: 0 is the title, 1 is the hint, and 2 is
        // the line count, which defaults to 1 when absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CreateShowItemView);
        int lines = ta.getInteger(2, 1);
        String titleText = ta.getString(0);
        String hintText = ta.getString(1);

        // A line count of exactly 1 uses the compact layout; any other value, including 0, uses
        // the big one.
        if(lines==1) {
            LayoutInflater.from(context).inflate(R.layout.tb_live_create_show_item, this, true);
        }else{
            LayoutInflater.from(context).inflate(R.layout.tb_live_create_show_item_big, this, true);
        }
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setTextColor(0xff051b28);
        mContent = (TextView) findViewById(R.id.content);
        mContent.setTextColor(0xff333333);
        mIndicator = (ImageView) findViewById(R.id.indicator);

        mTitle.setText(titleText);
        mContent.setHint(hintText);

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every change, including one made by setContent, so the indicator follows
            // the text whether it was typed or set in code.
            @Override
            public void afterTextChanged(Editable s) {
                if(!mContent.getText().toString().equals("")){
                    mIndicator.setVisibility(View.VISIBLE);
                }else{
                    mIndicator.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Returns 1 while the indicator is visible and 0 otherwise, which after any edit means
     * non-empty and empty content.
     */
    public int isComplete(){
        return mIndicator.getVisibility()==View.VISIBLE ? 1 : 0;
    }

    public void setContent(String s) {
        mContent.setText(s);
    }

    public String getContent() {
        return mContent.getText().toString();
    }

}
