/*
 * A checkbox-style text label for an "apply to all" option. It shows a fixed 14dp string and a
 * left-hand icon that swaps between a checked and an unchecked drawable. Each click flips the
 * stored flag through setSelectState, which both records the state and redraws the icon, so the
 * flag and the icon stay in step. The overridden isSelected reports this flag rather than the
 * View's own selected state.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

public class ApplyAllTextView extends AppCompatTextView {

    private boolean isSelected = false;

    private CheckedChangeListener mOnCheckedChangeListener;

    public interface CheckedChangeListener {

    }

    public ApplyAllTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setText(R.string.font_style_apply_all);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setSelectState(false);
        setTextColor(UiConstants.color_737579);
        setOnClickListener(v -> setSelectState(!isSelected));
    }

    /**
     * setCompoundDrawables draws with whatever bounds the drawable already has, so the bounds are
     * set here first: a 16dp square with a 5dp gap before the text.
     */
    private void setDrawableIcon(Drawable drawable) {
        drawable.setBounds(0, 0, UiConstants.dp16, UiConstants.dp16);
        setCompoundDrawablePadding(UiConstants.dp5);
        setCompoundDrawables(drawable, null, null, null);
    }

    public void setSelectState(boolean isSelected) {
        this.isSelected = isSelected;

        // The drawable is reloaded on every call, including the initial false state set from init.
        int iconId = isSelected ? R.drawable.ic_autoword_checkbox : R.drawable.ic_autoword_uncheckbox;
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconId, null);
        setDrawableIcon(drawable);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}
