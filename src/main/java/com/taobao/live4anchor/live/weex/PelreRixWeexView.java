/*
 * Weex view that gives its dynamic instance the mWidth and mHeight values inherited from
 * BaseWeexView, instead of measuring the screen itself.
 */
package com.taobao.live4anchor.live.weex;

import android.content.Context;
import android.util.AttributeSet;

public class PelreRixWeexView extends BaseWeexView {
    public PelreRixWeexView(Context context) {
        super(context);
    }

    public PelreRixWeexView(Context context, AttributeSet set) {
        super(context, set);
    }

    public PelreRixWeexView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    protected void setWidthAndHeight() {
        mPelreRixDynamicInstance.setWidth(mWidth);
        mPelreRixDynamicInstance.setHeight(mHeight);
    }
}
