package com.hihonor.mcs.system.diagnosis.core.performance;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

/**
 * Shared fields for every performance metric; subclasses supply the diagnostic text through
 * getDiagInfo.
 */
public abstract class BasePerformanceMetric implements Serializable {

    /**
     * Changing this ID breaks deserialization of metrics that were serialized under the current
     * value.
     */
    private static final long serialVersionUID = 2956703571917806534L;

    private String appVersion;

    /**
     * Stored as given; no unit or range is checked here.
     */
    private long happenTime;

    /**
     * Enum fields may be null; toString prints them as empty text instead of "null".
     */
    private OperationType operationType;

    private OptSceneType optSceneType;

    private int pid;

    private String processName;

    @Override
    public String toString() {
        // Null enum fields are printed as empty text, while null strings print as "null".
        StringBuilder stringBuilder = StringBuilderUtil.newBuilderWith("BasePerformanceMetric{")
                .append("appVersion='").append(appVersion).append('\'')
                .append(", happenTime=").append(happenTime)
                .append(", optSceneType=").append(optSceneType == null ? "" : optSceneType.toString())
                .append(", operationType=").append(operationType == null ? "" : operationType.toString())
                .append(", pid=").append(pid)
                .append(", processName='").append(processName).append('\'')
                .append('}');

        return stringBuilder.toString();
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Each subclass keeps its own diagnostic JSON text, so the base class holds no diagInfo field.
     */
    public abstract String getDiagInfo();

    public long getHappenTime() {
        return happenTime;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public OptSceneType getOptSceneType() {
        return optSceneType;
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

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public void setOptSceneType(OptSceneType optSceneType) {
        this.optSceneType = optSceneType;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * OptSceneType is being used to distinguish the startup types.
     */
    public enum OptSceneType {
        /**
         * The app is launching in launcher.
         */
        APP_LAUNCHING_IN_LAUNCHER,

        /**
         * The app has launched in launcher.
         */
        APP_LAUNCHED_IN_LAUNCHER,

        /**
         * The activity is changing in app.
         */
        ACTIVITY_CHANGING_IN_APP,

        /**
         * The activity has changed in app.
         */
        ACTIVITY_CHANGED_IN_APP,

        /**
         * The app is launching in app.
         */
        APP_LAUNCHING_IN_APP,

        /**
         * The app has launched in app.
         */
        APP_LAUNCHED_IN_APP,

        /**
         * Unknown type
         */
        OPT_SCENE_TYPE_UNKNOWN,
    }

    /**
     * OperationType is being used to distinguish the operation types.
     */
    public enum OperationType {
        /**
         * The app has been operated in a click way.
         */
        JANK_OPT_TYPE_CLICK,

        /**
         * The app has been operated in a long-press way.
         */
        JANK_OPT_TYPE_LONG_PRESS,

        /**
         * The app has been operated in a slide-up way.
         */
        JANK_OPT_TYPE_SLIDE_UP,

        /**
         * The app has been operated in a slide-down way.
         */
        JANK_OPT_TYPE_SLIDE_DOWN,

        /**
         * The app has been operated in a slide-left way.
         */
        JANK_OPT_TYPE_SLIDE_LEFT,

        /**
         * The app has been operated in a slide-right way.
         */
        JANK_OPT_TYPE_SLIDE_RIGHT,

        /**
         * The app is operating.
         */
        JANK_OPT_TYPE_DOWNING,

        /**
         * Unknown type.
         */
        JANK_OPT_TYPE_UNKNOWN,
    }
}
