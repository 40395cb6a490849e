/*
 * A Weex view variant whose sizing step copies the base view's width and height into its dynamic
 * instance.
 */
package com.taobao.gardelix.aliliveframework.weex;

import android.content.Context;
import android.util.AttributeSet;

public class PelreRixWeexView extends BaseWeexView {

    public PelreRixWeexView(Context context) {
        super(context);
    }

    public PelreRixWeexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PelreRixWeexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses fields inherited from BaseWeexView and passes the values through as they are, with no
     * defaulting.
     */
    @Override
    protected void setWidthAndHeight() {
        mPelreRixDynamicInstance.setWidth(mWidth);
        mPelreRixDynamicInstance.setHeight(mHeight);
    }
}
