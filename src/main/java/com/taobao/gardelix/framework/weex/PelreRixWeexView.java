/*
 * Concrete Weex view whose size hook copies the stored width and height into the dynamic instance.
 * Values given to setWidthAndHeight(int, int) before createWeexComponent therefore reach the
 * renderer.
 */
package com.taobao.gardelix.framework.weex;

import android.content.Context;
import android.util.AttributeSet;

public class PelreRixWeexView extends BaseWeexView {

    public PelreRixWeexView(Context context) {
        super(context);
    }

    public PelreRixWeexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PelreRixWeexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setWidthAndHeight() {
        mPelreRixDynamicInstance.setWidth(mWidth);
        mPelreRixDynamicInstance.setHeight(mHeight);
    }
}
