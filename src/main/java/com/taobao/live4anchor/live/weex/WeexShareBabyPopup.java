/*
 * Popup that gives its Weex instance the full screen width and a fixed height of 174 dp.
 */
package com.taobao.live4anchor.live.weex;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.taobao.live4anchor.utils.ViewUtils;

public class WeexShareBabyPopup extends BaseWeexPopupWindow {

    public WeexShareBabyPopup(Activity context) {
        super(context);
    }

    public WeexShareBabyPopup(Activity context, int theme, boolean bPopFromRight) {
        super(context, theme, bPopFromRight);
    }

    @Override
    protected void setWidthAndHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mPelreRixDynamicInstance.setWidth(dm.widthPixels);
        // dip2px turns the fixed 174 dp into pixels for this context, so the popup has the same
        // physical height on screens of any density.
        mPelreRixDynamicInstance.setHeight(ViewUtils.dip2px(mContext, 174.0F));
    }


}
