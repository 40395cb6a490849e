/*
 * Describes a slow app startup. The base class holds the time, process and scene fields, and this
 * subclass fills the abstract getDiagInfo with JSON text saved by setDiagInfo.
 */
package com.hihonor.mcs.system.diagnosis.core.performance;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import org.json.JSONObject;

/**
 * Metric used to describe a slow app startup.
 */
public class AppStartupSlowMetric extends BasePerformanceMetric {
    private static final long serialVersionUID = 8018128128560484971L;

    private String diagInfo;

    @Override
    public String toString() {
        StringBuilder stringBuilder = StringBuilderUtil.newBuilderWith("AppStartupSlowMetric{")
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
     * A null argument throws NullPointerException before the field changes.
     */
    public void setDiagInfo(JSONObject diagInfo) {
        this.diagInfo = diagInfo.toString();
    }
}
