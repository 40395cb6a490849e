/*
 * Carries skip-frame details as JSON text beside the shared BasePerformanceMetric fields;
 * getDiagInfo returns null until setDiagInfo has run.
 */
package com.hihonor.mcs.system.diagnosis.core.performance;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import org.json.JSONObject;

/**
 * Metric used to describe the type and details of skip frames.
 */
public class AppSkipFrameMetric extends BasePerformanceMetric {
    private static final long serialVersionUID = 7822286629084246702L;

    private String diagInfo;

    @Override
    public String toString() {
        // The base text is nested inside, so the output reads
        // AppSkipFrameMetric{BasePerformanceMetric{...}, diagInfo='...'}.
        StringBuilder stringBuilder = StringBuilderUtil.newBuilderWith("AppSkipFrameMetric{")
                .append(super.toString())
                .append(", diagInfo='").append(diagInfo).append('\'')
                .append('}');

        return stringBuilder.toString();
    }

    @Override
    public String getDiagInfo() {
        return diagInfo;
    }

    /**
     * The conversion happens at once, so only a String field is serialized with the metric.
     */
    public void setDiagInfo(JSONObject diagInfo) {
        this.diagInfo = diagInfo.toString();
    }
}
