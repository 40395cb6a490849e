package com.taobao.live4anchor.utils;

import android.content.Context;

import com.taobao.pelrerix_opensdk.util.DensityUtils;

/** View sizes: dp to px, as the tree's DensityUtils computes it. */
public class ViewUtils {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
