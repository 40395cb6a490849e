package com.taobao.taolive.room.ui.weex;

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
    public void setWXAnalyzerDelegate(TLiveWXAnalyzerDelegate delegate) {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.setWXAnalyzerDelegate(delegate);
        }
    }

    /**
     * Passes the view's size to the dynamic instance before rendering. Unlike
     * setWXAnalyzerDelegate, it does not check mPelreRixDynamicInstance for null.
     */
    @Override
    protected void setWidthAndHeight() {
        mPelreRixDynamicInstance.setWidth(mWidth);
        mPelreRixDynamicInstance.setHeight(mHeight);
    }
}
