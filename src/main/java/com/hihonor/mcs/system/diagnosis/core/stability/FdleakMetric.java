/*
 * Serializable record of one fdleak event, holding app version, diagnostic JSON text, file count,
 * happen time, pid and process name. Unlike the ANR, crash and tombstone records, it does not
 * extend BaseFaultMetric. It therefore has no fg or stack field, and its getDiagInfo overrides
 * nothing.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class FdleakMetric implements Serializable {
	private static final long serialVersionUID = 4456583426696246670L;
	private String appVersion;
	private String diagInfo;
	private int fileNum;
	private long happenTime;
	private int pid;
	private String processName;

	@Override
	public String toString() {
		// Fields print in declaration order; an unset diagInfo prints as 'null', while an unset
		// fileNum prints as 0.
		return StringBuilderUtil.newBuilderWith("FdleakMetric{appVersion='")
			.append(appVersion).append('\'')
			.append(", diagInfo='").append(diagInfo).append('\'')
			.append(", fileNum=").append(fileNum)
			.append(", happenTime=").append(happenTime)
			.append(", pid=").append(pid)
			.append(", processName='").append(processName).append('\'')
			.append('}').toString();
	}


	public String getAppVersion() {
		return appVersion;
	}

	public String getDiagInfo() {
		return diagInfo;
	}

	public int getFileNum() {
		return fileNum;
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

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Converts the JSON to its text form at call time; a null argument throws
	 * NullPointerException.
	 */
	public void setDiagInfo(JSONObject diagInfo) {
		this.diagInfo = diagInfo.toString();
	}

	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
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
}
