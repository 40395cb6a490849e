/*
 * Stores fling jank frame details as JSON text next to the shared metric fields, so the metric
 * serializes with plain Java serialization and prints through toString.
 */
package com.hihonor.mcs.system.diagnosis.core.performance;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import org.json.JSONObject;

/**
 * Metric used to describe the type and details of fling jank frames.
 */
public class FlingJankFrameMetric extends BasePerformanceMetric {
    private static final long serialVersionUID = 722235295725037435L;

    private String diagInfo;

    @Override
    public String toString() {
        // An empty JSONObject gives diagInfo='{}' in the output, while an unset field gives
        // diagInfo='null'.
        StringBuilder stringBuilder = StringBuilderUtil.newBuilderWith("FlingJankFrameMetric{")
                .append(super.toString())
                .append(", diagInfo='").append(diagInfo).append('\'')
                .append('}');

        return stringBuilder.toString();
    }

    @Override
    public String getDiagInfo() {
        return diagInfo;
    }

    public void setDiagInfo(JSONObject diagInfo) {
        this.diagInfo = diagInfo.toString();
    }
}
