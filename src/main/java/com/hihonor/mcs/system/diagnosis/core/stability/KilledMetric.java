/*
 * Serializable record of one process kill, holding app version, diagnostic JSON text, happen time,
 * pid, process name, stack text and a KilledType. It stands alone rather than extending
 * BaseFaultMetric. The kill type is written through setReason but read back through getType.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class KilledMetric implements Serializable {
	private static final long serialVersionUID = 5440181629610360124L;

	/**
	 * Kill categories a record can carry; toString prints the constant name, for example LOWMEM.
	 */
	public enum KilledType {
		EXCESSIVE_CPU,
		LOWMEM,
		MEMORY_LEAK,
		POWER_THERMAL,
		PERMISSION,
		SYSTEM_CLEAN,
		USER_MANUAL,
		KILL_SELF
	}

	private String appVersion;
	private String diagInfo;
	private long happenTime;
	private int pid;
	private String processName;
	private KilledType type;
	private String trustStack;

	@Override
	public String toString() {
		// A null type prints as an empty value (", type=") rather than "null", unlike the string
		// fields, which print 'null' when unset.
		return StringBuilderUtil.newBuilderWith("KilledMetric{appVersion='")
			.append(appVersion).append('\'')
			.append(", diagInfo='").append(diagInfo).append('\'')
			.append(", happenTime=").append(happenTime)
			.append(", pid=").append(pid)
			.append(", processName='").append(processName).append('\'')
			.append(", type=").append(type != null ? type.toString() : "")
			.append(", trustStack='").append(trustStack).append('\'')
			.append('}').toString();
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getDiagInfo() {
		return diagInfo;
	}

	public long getHappenTime() {
		return happenTime;
	}

	public int getPid() {
		return pid;
	}

	public String getProcessName() {
		return processName;
	}

	public String getTrustStack() {
		return trustStack;
	}

	public KilledType getType() {
		return type;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Stores the JSON text of diagInfo; a null argument throws NullPointerException.
	 */
	public void setDiagInfo(JSONObject diagInfo) {
		this.diagInfo = diagInfo.toString();
	}

	public void setHappenTime(long happenTime) {
		this.happenTime = happenTime;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * Writes the same field that getType returns, and null is accepted.
	 */
	public void setReason(KilledType reason) {
		this.type = reason;
	}

	public void setTrustStack(String trustStack) {
		this.trustStack = trustStack;
	}
}
