/*
 * Holds one ANR record, which is the shared fault fields inherited from BaseFaultMetric plus its
 * own diagnostic text and lifetime value, and toString reports both.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import org.json.JSONObject;

public class ANRMetric extends BaseFaultMetric {
    private static final long serialVersionUID = -387292646126471616L;
    private String diagInfo;
    private String lifeTime;

    @Override public String toString() {
        return StringBuilderUtil.newBuilderWith("ANRMetric{").append(super.toString())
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
     * Stores only the JSON text of obj, so later edits to obj do not change the stored string; a
     * null obj throws NullPointerException.
     */
    public void setDiagInfo(JSONObject obj) {
        this.diagInfo = obj.toString();
    }

    public void setLifeTime(String lifeTime) {
        this.lifeTime = lifeTime;
    }
}
