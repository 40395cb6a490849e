/*
 * Registers one monitoring point (module "update_sopatch", point "sopatch") when the class loads,
 * and commit reports each so-patch update outcome to it. Every field is a dimension and the
 * measure set is empty, so numbers such as cost and version are sent as strings.
 */
package com.taobao.android.sopatch.tb.env;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class SoPatchMonitor {


    static {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("toVersion");
        dimensionSet.addDimension("mode");
        dimensionSet.addDimension("stage");
        dimensionSet.addDimension("cost");
        dimensionSet.addDimension("success");
        dimensionSet.addDimension("error_code");
        dimensionSet.addDimension("error_msg");

        MeasureSet measureSet = MeasureSet.create();
        AppMonitor.register("update_sopatch", "sopatch", measureSet, dimensionSet);
    }

    /**
     * The names set here must match the dimensions registered in the static block. Success becomes
     * "true" or "false", and stage, mode and errorMsg pass through as given.
     */
    public static void commit(boolean success, String mode, String stage, long cost, int errorCode, String errorMsg, long toVersion) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("toVersion", String.valueOf(toVersion));
        dimensionValueSet.setValue("stage", stage);
        dimensionValueSet.setValue("mode", mode);
        dimensionValueSet.setValue("cost", String.valueOf(cost));
        dimensionValueSet.setValue("success", success ? "true": "false");
        dimensionValueSet.setValue("error_code", String.valueOf(errorCode));
        dimensionValueSet.setValue("error_msg", errorMsg);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        AppMonitor.Stat.commit("update_sopatch", "sopatch", dimensionValueSet, measureValueSet);
    }
}
