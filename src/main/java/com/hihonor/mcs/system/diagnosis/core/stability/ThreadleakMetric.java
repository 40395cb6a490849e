/*
 * Serializable record of one threadleak event, holding app version, diagnostic JSON text, happen
 * time, pid, process name and thread count. It does not extend BaseFaultMetric, so it has no fg or
 * stack fields, and every value is stored as given without checks.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ThreadleakMetric implements Serializable {
	private static final long serialVersionUID = 6034821980080623122L;
	private String appVersion;
	private String diagInfo;
	private long happenTime;
	private int pid;
	private String processName;
	private int threadNum;

	@Override
	public String toString() {
		// Prints fields in declaration order; unset strings show 'null' and unset numbers 0, for
		// example threadNum=0.
		return  StringBuilderUtil.newBuilderWith("ThreadleakMetric{appVersion='")
			.append(appVersion).append('\'')
			.append(", diagInfo='").append(diagInfo).append('\'')
			.append(", happenTime=").append(happenTime)
			.append(", pid=").append(pid)
			.append(", processName='").append(processName).append('\'')
			.append(", threadNum=").append(threadNum)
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

	public int getThreadNum() {
		return threadNum;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Stores only the JSON text taken at call time; a null argument throws NullPointerException.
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

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}
}
