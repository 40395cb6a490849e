/*
 * Records animation jank frame details on top of the shared metric fields. The JSONObject given to
 * setDiagInfo becomes a String, which getDiagInfo and toString then return unchanged.
 */
package com.hihonor.mcs.system.diagnosis.core.performance;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import org.json.JSONObject;

/**
 * Metric used to describe the type and details of animation jank frames.
 */
public class AnimationJankFrameMetric extends BasePerformanceMetric {
    private static final long serialVersionUID = 3296797706037531764L;

    private String diagInfo;

    @Override
    public String toString() {
        StringBuilder stringBuilder = StringBuilderUtil.newBuilderWith("AnimationJankFrame{")
                .append(super.toString())
                .append(", diagInfo='").append(diagInfo).append('\'')
                .append('}');

        return stringBuilder.toString();
    }

    /**
     * Returns null if setDiagInfo has not been called, and toString then prints diagInfo='null'.
     */
    @Override
    public String getDiagInfo() {
        return diagInfo;
    }

    public void setDiagInfo(JSONObject diagInfo) {
        this.diagInfo = diagInfo.toString();
    }
}
