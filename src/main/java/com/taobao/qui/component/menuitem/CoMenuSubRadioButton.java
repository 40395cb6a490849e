/*
 * Creates a radio button whose check indicator is drawn on the right as a compound drawable
 * instead of the built-in button. Its look comes from the CoMenuRadioButton attributes, and any
 * attribute left unset falls back to the sub-item theme. In onMeasure the width is always the size
 * offered by the parent. The height is the attribute value, or the first offered height when that
 * value is 0.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.taobao.qui.R;

// 分类选择框
public class CoMenuSubRadioButton extends AppCompatRadioButton {

    /**
     * Pixel height from the attribute. A value of 0 means "not set", so the first onMeasure
     * replaces it with the offered height and keeps it for every later pass.
     */
    private int height;

    public CoMenuSubRadioButton(Context context) {
        this(context, null);
    }

    public CoMenuSubRadioButton(Context context, AttributeSet attrs) {
        // Supplies the theme attribute that holds the default style for this widget.
        this(context, attrs, R.attr.CoMenuRadioButtonStyle);
    }

    public CoMenuSubRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each value is looked up in the XML attributes first, then in the style named by
        // defStyleAttr, then in CoMenuRadioButtonTheme_Sub.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoMenuRadioButton, defStyleAttr, R.style.CoMenuRadioButtonTheme_Sub);

        Drawable backgroundDrawable = array.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_background);
        Drawable buttonDrawable = array.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_drawable);
        height = array.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_height, 0);
        int color = array.getColor(R.styleable.CoMenuRadioButton_setting_radio_button_text_color, 0);
        int size = array.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_text_size, 0);
        int paddingLeft = array.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_left, 0);
        int paddingRight = array.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_right, 0);

        array.recycle();

        // Removes the standard radio circle, so the right-hand compound drawable is the only
        // checked-state indicator.
        setButtonDrawable(null);
        setBackgroundDrawable(backgroundDrawable);

        if (buttonDrawable == null) {
            // Used when no drawable attribute is found anywhere in the lookup chain.
            buttonDrawable = getResources().getDrawable(R.drawable.selector_bg_setting_radio);
        }
        // setCompoundDrawables draws with the bounds already set on the drawable, so without this
        // the drawable would have zero size.
        buttonDrawable.setBounds(0, 0, buttonDrawable.getMinimumWidth(), buttonDrawable.getMinimumHeight());
        setCompoundDrawables(null, null, buttonDrawable, null);

        setGravity(Gravity.CENTER_VERTICAL);
        // The size is already in pixels, so the PX unit prevents it from being scaled a second
        // time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        setTextColor(color);
        setPadding(paddingLeft, 0, paddingRight, 0);

        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with no height attribute and a first height spec of 120 px, height becomes
        // 120. A later spec of 200 still measures 120.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (height == 0) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(measureWidth, height);
    }

}
