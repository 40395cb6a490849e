/*
 * Reads the enablePreviewFrameOpt variation of the perf_opt_1 experiment. With no variation or an
 * empty value it returns true; otherwise it returns Boolean.parseBoolean, so any value other than
 * "true" (ignoring case) gives false.
 */
package com.taobao.pelrerix_opensdk.util;

import android.text.TextUtils;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;

public class ABTestUtils {

    public static boolean enablePreviewFrameOptABTest() {
        Variation variation = UTABTest.activate("taolive", "perf_opt_1").getVariation("enablePreviewFrameOpt");
        boolean result = true;
        if (variation != null) {
            String expValue = variation.getValueAsString("false");
            if (!TextUtils.isEmpty(expValue)){
                result = Boolean.parseBoolean(expValue);
            }
        }
        return result;
    }
}
