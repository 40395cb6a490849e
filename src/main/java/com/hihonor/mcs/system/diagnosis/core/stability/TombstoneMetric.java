/*
 * Tombstone fault record made of the shared BaseFaultMetric fields plus a diagnostic JSON text,
 * with no lifetime field, unlike the ANR and crash records.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import org.json.JSONObject;

public class TombstoneMetric extends BaseFaultMetric {
	private static final long serialVersionUID = 531743845553882655L;
	private String diagInfo;

	@Override
	public String toString() {
		return  StringBuilderUtil.newBuilderWith("TombstoneMetric{")
			.append(super.toString())
			.append(", diagInfo='").append(diagInfo).append('\'')
			.append('}').toString();
	}

	@Override
	public String getDiagInfo() {
		return diagInfo;
	}
	
	/**
	 * Stores the text form of the JSON; a null argument throws NullPointerException.
	 */
	public void setDiagInfo(JSONObject diagInfo) {
		this.diagInfo = diagInfo.toString();
	}
}
