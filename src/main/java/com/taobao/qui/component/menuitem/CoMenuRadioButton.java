/*
 * A radio button styled from CoMenuRadioButton attributes, falling back to the
 * CoMenuRadioButtonStyle theme attribute and then the CoMenuRadioButtonTheme style. Setup replaces
 * the standard indicator with a right-side compound drawable and an optional left icon. onMeasure
 * fills the given width and uses a fixed height when one is configured.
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

public class CoMenuRadioButton extends AppCompatRadioButton {
    private int height;

    public CoMenuRadioButton(Context context) {
        this(context, null);
    }

    public CoMenuRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CoMenuRadioButtonStyle);
    }

    public CoMenuRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Values come from the XML first, then the default style attribute, then the fallback
        // style; any size or color still missing reads as 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoMenuRadioButton, defStyle, R.style.CoMenuRadioButtonTheme);

        Drawable rootBgDrawable = typedArray.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_background);
        Drawable buttonDrawable = typedArray.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_drawable);
        Drawable icon = typedArray.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_icon);
        height = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_height, 0);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_text_size, 0);
        int textColor = typedArray.getColor(R.styleable.CoMenuRadioButton_setting_radio_button_text_color, 0);
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_left, 0);
        int paddingRight = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_right, 0);

        typedArray.recycle();

        // Clears the standard radio indicator, so the checked state shows only through the right
        // compound drawable.
        setButtonDrawable(null);

        setBackgroundDrawable(rootBgDrawable);

        // Falls back to the library selector when no drawable attribute is set.
        if (buttonDrawable == null) {
            buttonDrawable = getResources().getDrawable(R.drawable.selector_bg_setting_radio);
        }
        // setCompoundDrawables draws each drawable within its own bounds, so the bounds are set to
        // the drawable's minimum size first.
        buttonDrawable.setBounds(0, 0, buttonDrawable.getMinimumWidth(), buttonDrawable.getMinimumHeight());
        if (icon != null) {
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        }

        setCompoundDrawables(icon, null, buttonDrawable, null);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.setting_item_icon_right_margin));
        setGravity(Gravity.CENTER_VERTICAL);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);

        setPadding(paddingLeft, 0, paddingRight, 0);

        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always the spec's size, whatever its mode. With height 0, the normal
        // measure runs with that width forced to exact; otherwise the configured height is used as
        // is. Example: a height of 120 px gives a 120 px tall button whatever height spec the
        // parent passes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (height == 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            return;
        }
        setMeasuredDimension(width, height);
    }
}
