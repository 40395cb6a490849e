/*
 * Serializable record of one memory leak event, holding app version, diagnostic JSON text, happen
 * time and leak category. It also holds the memInc, memRatio, memTotal, vss and slope figures, the
 * pid and the process name. It does not extend BaseFaultMetric. Every field has a plain getter and
 * setter, and the class neither checks nor derives any value, so the numbers are only as
 * consistent as the caller makes them.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MemoryleakMetric implements Serializable {
	private static final long serialVersionUID = 3164385139394252514L;

	/**
	 * Categories of leaked memory; leakType holds one of these, or null when it was never set.
	 */
	public enum MemoryLeakType {
		DMABUF_MEMORY,
		GPU_MEMORY,
		JAVA_HEAP,
		NATIVE_HEAP_DIRECT_MMAP,
		NATIVE_HEAP_MALLOC,
		RSS_MEMORY
	}

	private String appVersion;
	private String diagInfo;
	private long happenTime;
	private MemoryLeakType leakType;
	private int memInc;
	private int memRatio;
	private int memTotal;
	private int pid;
	private String processName;
	/**
	 * The only float field; toString uses Java float formatting, so 1.5 prints as 1.5 and an unset
	 * slope prints as 0.0.
	 */
	private float slope;
	private int vss;

	@Override
	public String toString() {
		// leakType is appended directly, so an unset type prints as null, unlike KilledMetric,
		// which prints an empty value.
		return StringBuilderUtil.newBuilderWith("MemoryleakMetric{appVersion='")
			.append(appVersion).append('\'')
			.append(", diagInfo='").append(diagInfo).append('\'')
			.append(", happenTime=").append(happenTime)
			.append(", leakType=").append(leakType)
			.append(", memInc=").append(memInc)
			.append(", memRatio=").append(memRatio)
			.append(", memTotal=").append(memTotal)
			.append(", pid=").append(pid)
			.append(", processName='").append(processName).append('\'')
			.append(", slope=").append(slope)
			.append(", vss=").append(vss)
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

	public MemoryLeakType getLeakType() {
		return leakType;
	}

	public int getMemInc() {
		return memInc;
	}

	public int getMemRatio() {
		return memRatio;
	}

	public int getMemTotal() {
		return memTotal;
	}

	public int getPid() {
		return pid;
	}

	public String getProcessName() {
		return processName;
	}

	public float getSlope() {
		return slope;
	}

	public int getVss() {
		return vss;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Keeps the JSON text form; a null argument throws NullPointerException.
	 */
	public void setDiagInfo(JSONObject diagInfo) {
		this.diagInfo = diagInfo.toString();
	}

	public void setHappenTime(long happenTime) {
		this.happenTime = happenTime;
	}

	public void setLeakType(MemoryLeakType leakType) {
		this.leakType = leakType;
	}

	public void setMemInc(int memInc) {
		this.memInc = memInc;
	}

	public void setMemRatio(int memRatio) {
		this.memRatio = memRatio;
	}

	public void setMemTotal(int memTotal) {
		this.memTotal = memTotal;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setSlope(float slope) {
		this.slope = slope;
	}

	public void setVss(int vss) {
		this.vss = vss;
	}
}
