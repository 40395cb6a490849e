/*
 * Weex view that sizes its dynamic instance to the full display metrics of the host window,
 * whatever size the view itself has.
 */
package com.taobao.live4anchor.live.weex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class WeexAnchorInfoView extends BaseWeexView {

    public WeexAnchorInfoView(Context context) {
        super(context);
    }

    public WeexAnchorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeexAnchorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setWidthAndHeight() {
        // getMetrics writes the default display's pixel size into dm, and both dimensions then go
        // to the instance.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mPelreRixDynamicInstance.setWidth(dm.widthPixels);
        mPelreRixDynamicInstance.setHeight(dm.heightPixels);
  }
}
