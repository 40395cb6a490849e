/*
 * Debug switches for performance optimizations, read from Android system properties through
 * SystemPropertyUtil. Every switch read via getSwitch is false unless debug.tb.nativeSwitch was
 * true when the class was loaded. The allOptimization property turns on the render, worker-code,
 * prefetch and JSI checks together. isReleaseLogError reads its property directly and does not
 * depend on the native switch.
 */
package com.alibaba.triver.kit.api.util;

/**
 * 性能优化开关调试
 */
public class DebugSwitch {

    public static final String ALL_OPTIMIZATION = "debug.tb.allOptimization";
    public static final String RENDER_PRELOAD = "debug.tb.renderPreload";
    public static final String WORKER_CODE_PRELOAD = "debug.tb.workerCodePreload";
    public static final String PREFETCH_JS_EXE = "debug.tb.prefetchJsExecute";
    public static final String JSI_WORKER = "debug.tb.jsiWorker";

    public static final String TB_VIDEO = "debug.tb.tbVideo";

    public static final String ENABLE_NATIVE_SWITCH = "debug.tb.nativeSwitch";

    /**
     * Read once during class initialization; changing the property later has no effect until the
     * process restarts.
     */
    public static boolean nativeSwitchOn = SystemPropertyUtil.getBooleanProperty(ENABLE_NATIVE_SWITCH, "false");

    public static final String RELEASE_FORCE_LOG_ERROR = "debug.tb.releaseLogError";

    public static final String WORKER_PRELOAD = "debug.tb.workerPreload";

    public static boolean isAllOptimization() {
        return DebugSwitch.getSwitch(ALL_OPTIMIZATION, "false");
    }

    public static boolean isRenderPreload() {
        return isAllOptimization() || DebugSwitch.getSwitch(RENDER_PRELOAD, "false");
    }

    public static boolean isWorkerCodePreload() {
        return isAllOptimization() || DebugSwitch.getSwitch(WORKER_CODE_PRELOAD, "false");
    }

    public static boolean isPrefetchJsExecute() {
        return isAllOptimization() || DebugSwitch.getSwitch(PREFETCH_JS_EXE, "false");
    }

    public static boolean isJsiWorker() {
        return isAllOptimization() || DebugSwitch.getSwitch(JSI_WORKER, "false");
    }

    public static boolean isVideoSwitchOn() {
        return DebugSwitch.getSwitch(TB_VIDEO, "false");
    }

    /**
     * defaultValue applies only when the property is unset, and any value other than the exact
     * string true reads as false.
     */
    public static boolean getSwitch(String key, String defaultValue) {
        if (!nativeSwitchOn) {
            return false;
        }
        return SystemPropertyUtil.getBooleanProperty(key, defaultValue);
    }

    public static boolean isReleaseLogError() {
        return SystemPropertyUtil.getBooleanProperty(RELEASE_FORCE_LOG_ERROR, "false");
    }

    public static boolean isNativeSwitchOn() {
        return nativeSwitchOn;
    }
}
