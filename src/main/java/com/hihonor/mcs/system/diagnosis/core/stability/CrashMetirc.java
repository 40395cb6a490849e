/*
 * Holds one crash record, which is the shared fault fields from BaseFaultMetric plus its own
 * diagnostic text and lifetime value, and toString reports both.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import org.json.JSONObject;

public class CrashMetirc extends BaseFaultMetric {
    private static final long serialVersionUID = -4077277468513803419L;
    private String diagInfo;
    private String lifeTime;

    @Override public String toString() {
        // The parent's field list is nested inside this one, so the shared fields appear before
        // diagInfo and lifeTime.
        return StringBuilderUtil.newBuilderWith("CrashMetirc{")
            .append(super.toString())
            .append(", diagInfo='").append(diagInfo).append('\'')
            .append(", lifeTime='").append(lifeTime).append('\'')
            .append('}').toString();
    }
    @Override public String getDiagInfo() {
        return diagInfo;
    }

    public String getLifeTime() {
        return lifeTime;
    }

    /**
     * Keeps only the JSON text of obj; a null obj throws NullPointerException.
     */
    public void setDiagInfo(JSONObject obj) {
        this.diagInfo = obj.toString();
    }

    public void setLifeTime(String lifeTime) {
        this.lifeTime = lifeTime;
    }
}
