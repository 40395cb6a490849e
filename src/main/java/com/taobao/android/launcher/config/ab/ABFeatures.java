package com.taobao.android.launcher.config.ab;

import android.content.Context;

public class ABFeatures {
    /**
     * whether the biz should be open or not; currently always open
     * @param context context
     * @param biz business type
     * @return open or not
     * */
    public static boolean isBizOpen(Context context, String biz){
        // Returns true for every context and biz.
        return true;
    }
}
