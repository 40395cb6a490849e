/*
 * Turns the ColorView children of an inflated layout into a single-choice color row. Tapping a
 * child checks it, unchecks every other child and reports its fill color to the listener. The
 * first child is checked during construction, before any listener exists. Setting a listener
 * reports the first child's color at once. Every child of the layout must be a ColorView, since
 * each is cast without a check.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;

public class ColorSelectorView extends LinearLayout {

    private ColorCheckedListener mOnColorCheckedListener;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        // Lets a child draw past its own bounds, such as a selection ring wider than its cell.
        setClipChildren(false);
        LayoutInflater.from(getContext()).inflate(R.layout.taopai_color_selector, this);
        final int c = getChildCount();
        for (int i = 0; i < c; i++) {
            View tmpview = getChildAt(i);
            OnClickListener tmp = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ColorView cv = (ColorView) v;
                    setHighLight(cv);
                }
            };
            tmpview.setOnClickListener(tmp);
        }

        // Checks the first child; no listener can be set yet, so nothing is reported here.
        ColorView cv = (ColorView) getChildAt(0);
        setHighLight(cv);
    }

    public void setOnColorCheckedListener(
            ColorCheckedListener mOnColorCheckedListener) {
        this.mOnColorCheckedListener = mOnColorCheckedListener;
        // Reports the first child's color even if another child has been tapped since; a null
        // listener throws here.
        this.mOnColorCheckedListener.onColorChecked(((ColorView) getChildAt(0)).getColor());

    }

    /**
     * One pass checks the child identical to cv and unchecks all others; the callback fires only
     * for the matched child, so a cv that is not a child leaves all unchecked and reports nothing.
     */
    private void setHighLight(ColorView cv) {
        int c = getChildCount();
        for (int i = 0; i < c; i++) {
            View v = getChildAt(i);
            if (v == cv) {
                cv = (ColorView) v;
                cv.setChecked(true);
                if (mOnColorCheckedListener != null) {
                    mOnColorCheckedListener.onColorChecked(cv.getColor());
                }
            } else {
                ColorView v1 = (ColorView) v;
                v1.setChecked(false);
            }
        }
    }

    public interface ColorCheckedListener {
        void onColorChecked(int color);
    }

}
