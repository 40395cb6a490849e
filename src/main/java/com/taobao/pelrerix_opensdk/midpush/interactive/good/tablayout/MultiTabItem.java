/*
 * A View that only carries tab attributes declared in XML. It reads text, icon and a custom layout
 * id once, keeps them in package-visible final fields and adds no drawing of its own.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.good.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.pelrerix_opensdk.R;

public final class MultiTabItem extends View {
    final CharSequence mText;
    final Drawable mIcon;
    final int mCustomLayout;

    public MultiTabItem(Context context) {
        this(context, null);
    }

    /**
     * A missing layout attribute yields 0. The typed array is recycled once all three values are
     * read.
     */
    public MultiTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.MultiTabItem);
        mText = a.getText(R.styleable.MultiTabItem_android_text);
        mIcon = a.getDrawable(R.styleable.MultiTabItem_android_icon);
        mCustomLayout = a.getResourceId(R.styleable.MultiTabItem_android_layout, 0);
        a.recycle();
    }
}
