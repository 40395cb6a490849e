/*
 * Holds one activity start timeout report. The shared fields and their text come from
 * BasePerformanceMetric, and this class adds diagnostic details kept as JSON text.
 */
package com.hihonor.mcs.system.diagnosis.core.performance;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import org.json.JSONObject;

public class ActivityStartTimeoutMetric extends BasePerformanceMetric {
    private static final long serialVersionUID = 9017481057796481895L;

    private String diagInfo;

    @Override
    public String toString() {
        StringBuilder stringBuilder = StringBuilderUtil.newBuilderWith("ActivityStartTimeoutMetric{")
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
     * The JSON text is stored, not the object, so later edits to the argument are not seen. A null
     * argument throws NullPointerException.
     */
    public void setDiagInfo(JSONObject diagInfo) {
        this.diagInfo = diagInfo.toString();
    }
}
