// Stand-in for the mini program kernel's dimension helper (com.alibaba.ariver.kernel.common.utils.DimensionUtil).
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;

public class DimensionUtil {
    /** The screen density of context (pixels per dp). */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
