/*
 * Registers an AppMonitor stat point, module "update_preload" and point "preload", with six string
 * dimensions and no measures. Registration happens in a static initializer, once, when the class
 * is first used and before any commit. commitStat then sends one record per call, with every value
 * turned into a string.
 */
package com.taobao.feature.preload;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class PreloadMonitor {
    public static final String ARG_DOWNLOAD = "download";
    public static final String ARG_REVUPDATE = "revupdate";

    static {
        DimensionSet set = DimensionSet.create()
                .addDimension("featureName")
                .addDimension("stage")
                .addDimension("cost")
                .addDimension("success")
                .addDimension("error_code")
                .addDimension("error_msg");
        AppMonitor.register("update_preload", "preload" ,
                MeasureSet.create(),
                set);
    }

    /**
     * A null featureName is sent as "null" through String.valueOf, success is sent as "true" or
     * "false", and cost and errorCode are sent as decimal strings.
     */
    public static void commitStat(boolean success, String featureName, String stage, long cost, int errorCode, String errorMsg) {
        AppMonitor.Stat.commit("update_preload", "preload",
                DimensionValueSet.create()
                        .setValue("featureName", String.valueOf(featureName))
                        .setValue("stage", stage)
                        .setValue("cost", String.valueOf(cost))
                        .setValue("success", success ? "true" : "false")
                        .setValue("error_code", String.valueOf(errorCode))
                        .setValue("error_msg", errorMsg),
                MeasureValueSet.create());
    }
}
