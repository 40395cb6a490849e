/*
 * Abstract serializable base for fault records that holds the fields its subclasses share: app
 * version, fg, happen time, pid, process name and stack text. Subclasses keep their own diagnostic
 * text and expose it through getDiagInfo. They embed this class's toString inside their own, so
 * this class lists only the shared fields.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

public abstract class BaseFaultMetric implements Serializable {
    /**
     * Pinned so serialized instances keep the same stream identity across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -2287875122337284846L;
    private String appVersion;
    private String fg;
    private long happenTime;
    private int pid;
    private String processName;
    private String trustStack;

    public BaseFaultMetric() {
    }

    @Override
    public String toString() {
        // Unset strings print as null and unset numbers as 0; for example, a fresh instance shows
        // pid=0 and happenTime=0.
        return StringBuilderUtil.newBuilderWith("BaseFaultMetric{appVersion='")
            .append(appVersion).append('\'')
            .append(", fg='").append(fg).append('\'')
            .append(", happenTime=").append(happenTime)
            .append(", pid=").append(pid)
            .append(", processName='").append(processName).append('\'')
            .append(", trustStack='").append(trustStack).append('\'')
            .append('}')
            .toString();
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Each subclass keeps its own diagnostic text field, so the base class reaches it only through
     * this abstract getter.
     */
    public abstract String getDiagInfo();

    public String getFg() {
        return fg;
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

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public void setFg(String fg) {
        this.fg = fg;
    }

    public void setHappenTime(long time) {
        this.happenTime = time;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setTrustStack(String stack) {
        this.trustStack = stack;
    }

}
