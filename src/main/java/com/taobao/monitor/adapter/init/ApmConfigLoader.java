/*
 * Copies monitoring switches and sampling flags from the app's SharedPreferences into static
 * configuration fields at startup. loadConfig opens one preferences store and runs four steps in
 * turn: speed switches, sampling flags, per-page random sampling and the real-time trace id. Each
 * step writes shared static state (SwitchCenter, AdapterConfig, FastCutHeaderConfig,
 * ProcedureConfig, SpecialPageRegistry) that the rest of the monitoring code reads, and most flag
 * values are also logged under the ParamCache tag. Only the trace-id step writes back to
 * preferences, removing expired entries.
 */
package com.taobao.monitor.adapter.init;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ali.ha.track.HaConfig;
import com.taobao.android.speed.SpeedUtils;
import com.taobao.apm.config.switches.SwitchCenter;
import com.taobao.monitor.adapter.config.AdapterConfig;
import com.taobao.monitor.log.ApmLogger;
import com.taobao.monitor.common.ProcedureConfig;
import com.taobao.monitor.impl.common.FastCutHeaderConfig;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.common.page.SpecialPageRegistry;
import com.taobao.monitor.performance.util.PerfConfigUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Random;

/**
 * 配置加载工具类
 */
public class ApmConfigLoader {

    /**
     * Entry point; configMap supplies caller-side options, which here only decide whether the
     * speed step runs, while every other value comes from the preferences store opened below.
     */
    public static void loadConfig(Application application, HashMap<String, Object> configMap) {
        // The single preferences instance is passed to every step, so all reads come from the same
        // store.
        SharedPreferences preferences = application.getSharedPreferences("", 0);

        applySpeedConfig(application, preferences, configMap);
        applySampleConfig(preferences, configMap);
        applySpecialPageSample(preferences);
        applyTraceIdConfig(preferences);
    }

    /**
     * Skips all speed switches when configMap marks needApmSpeed as off, with true passed as the
     * fallback, so a missing key leaves the step enabled.
     */
    private static void applySpeedConfig(Application application, SharedPreferences preferences, HashMap<String, Object> configMap) {
        if (!PerfConfigUtils.parseBoolean(configMap.get("needApmSpeed"), true)) {
            return;
        }
        boolean speedEnabled = preferences.getBoolean("", true);
        SwitchCenter.getInstance().setSwitch("", speedEnabled);
        // The second switch is on only when both the stored flag and SpeedUtils agree; the
        // non-short-circuit & means isSpeedEnabled is called even when the stored flag is false.
        SwitchCenter.getInstance().setSwitch("",
                SpeedUtils.isSpeedEnabled(application, "") & speedEnabled);
    }

    /**
     * Sets every sampling flag from preferences; most keys fall back to the field's current value,
     * so a missing key keeps whatever default the holder class already has, subject to the global
     * gate below.
     */
    private static void applySampleConfig(SharedPreferences preferences, HashMap<String, Object> configMap) {
        // Master gate for most flags that follow: with it false, the "globalSample && ..." flags
        // become false and the "!globalSample || ..." flags become true without the stored key
        // even being read.
        boolean globalSample = preferences.getBoolean("global_sample", true);
        ApmLogger.log("ParamCache", "global_sample", globalSample);

        // Not gated by globalSample, so it keeps its stored or current value even when global
        // sampling is off; the same holds for need_activity_page, default_algorithm and
        // filtered_page_tag_sample.
        AdapterConfig.utNetworkSample = preferences.getBoolean(
                "ut_network_sample", AdapterConfig.utNetworkSample);
        ApmLogger.log("ParamCache", "ut_network_sample",
                AdapterConfig.utNetworkSample);

        FastCutHeaderConfig.needActivityPage = preferences.getBoolean(
                "need_activity_page", true);
        ApmLogger.log("ParamCache", "need_activity_page",
                FastCutHeaderConfig.needActivityPage);

        // Example: global_sample true and page_load_sample stored false gives false; global_sample
        // false gives false whatever is stored.
        FastCutHeaderConfig.pageLoadSample = globalSample && preferences.getBoolean(
                "page_load_sample", FastCutHeaderConfig.pageLoadSample);
        ApmLogger.log("ParamCache", "page_load_sample",
                FastCutHeaderConfig.pageLoadSample);

        FastCutHeaderConfig.fragmentLifecycleSample = globalSample && preferences.getBoolean(
                "fragment_lifecycle_sample", FastCutHeaderConfig.fragmentLifecycleSample);
        ApmLogger.log("ParamCache", "fragment_lifecycle_sample",
                FastCutHeaderConfig.fragmentLifecycleSample);

        FastCutHeaderConfig.fragmentPageLoadSample = globalSample && preferences.getBoolean(
                "fragment_page_load_sample", FastCutHeaderConfig.fragmentPageLoadSample);
        ApmLogger.log("ParamCache", "fragment_page_load_sample",
                FastCutHeaderConfig.fragmentPageLoadSample);

        FastCutHeaderConfig.customPageSample = globalSample && preferences.getBoolean(
                "custom_page_sample", FastCutHeaderConfig.customPageSample);
        ApmLogger.log("ParamCache", "custom_page_sample",
                FastCutHeaderConfig.customPageSample);

        // Defaults to false rather than to the field's current value, so the copy stays off unless
        // the key is present and true.
        ProcedureConfig.needParamMapCopy = globalSample && preferences.getBoolean(
                "need_procedure_param_map_copy", false);
        // The HA tracker's copy flag mirrors needParamMapCopy only when syncHaConfig is set;
        // otherwise HaConfig.copyEnabled is left untouched.
        if (AdapterConfig.syncHaConfig) {
            HaConfig.copyEnabled = ProcedureConfig.needParamMapCopy;
        }
        ApmLogger.log("ParamCache", "need_procedure_param_map_copy",
                ProcedureConfig.needParamMapCopy);

        // The algorithm is stored as an int, and the fallback is the ordinal of the algorithm
        // already configured, so a missing key keeps the current choice.
        FastCutHeaderConfig.defaultAlgorithm = PageVisibleAlgorithm.valueOf(
                preferences.getInt("default_algorithm", FastCutHeaderConfig.defaultAlgorithm.ordinal()));
        ApmLogger.log("ParamCache", "default_algorithm",
                FastCutHeaderConfig.defaultAlgorithm);

        FastCutHeaderConfig.openBadTokenHook = globalSample && preferences.getBoolean(
                "open_bad_token_hook", true);

        FastCutHeaderConfig.needCanvasAlgorithm = globalSample && preferences.getBoolean(
                "need_canvas_algorithm", FastCutHeaderConfig.needCanvasAlgorithm);
        ApmLogger.log("ParamCache", "need_canvas_algorithm",
                FastCutHeaderConfig.needCanvasAlgorithm);

        FastCutHeaderConfig.needSpecificViewAreaAlgorithm = globalSample && preferences.getBoolean(
                "need_specific_view_area_algorithm", FastCutHeaderConfig.needSpecificViewAreaAlgorithm);
        ApmLogger.log("ParamCache", "need_specific_view_area_algorithm",
                FastCutHeaderConfig.needSpecificViewAreaAlgorithm);

        FastCutHeaderConfig.needShadowAlgorithm = globalSample && preferences.getBoolean(
                "need_shadow_algorithm", FastCutHeaderConfig.needShadowAlgorithm);
        ApmLogger.log("ParamCache", "need_shadow_algorithm",
                FastCutHeaderConfig.needShadowAlgorithm);

        // Inverted gate: when global sampling is off this flag is forced to true; when it is on,
        // the stored value decides, defaulting to false.
        FastCutHeaderConfig.needWeexProcedureParent = !globalSample || preferences.getBoolean(
                "need_weex_procedure_parent", false);
        ApmLogger.log("ParamCache", "need_weex_procedure_parent",
                FastCutHeaderConfig.needWeexProcedureParent);

        FastCutHeaderConfig.endWeexProcedureInF2b = !globalSample || preferences.getBoolean(
                "end_weex_procedure_in_f2b", false);
        ApmLogger.log("ParamCache", "end_weex_procedure_in_f2b",
                FastCutHeaderConfig.endWeexProcedureInF2b);

        FastCutHeaderConfig.supportMasterView = !globalSample || preferences.getBoolean(
                "support_master_view", false);
        ApmLogger.log("ParamCache", "support_master_view",
                FastCutHeaderConfig.supportMasterView);

        FastCutHeaderConfig.needDispatchRenderStandard = globalSample && preferences.getBoolean(
                "need_dispatch_render_standard", true);
        ApmLogger.log("ParamCache", "need_dispatch_render_standard",
                FastCutHeaderConfig.needDispatchRenderStandard);

        FastCutHeaderConfig.frameDataSample = globalSample && preferences.getBoolean(
                "frame_data_sample", FastCutHeaderConfig.frameDataSample);
        ApmLogger.log("ParamCache", "frame_data_sample",
                FastCutHeaderConfig.frameDataSample);

        FastCutHeaderConfig.needFrameMetrics = globalSample && preferences.getBoolean(
                "need_frame_metrics", FastCutHeaderConfig.needFrameMetrics);
        ApmLogger.log("ParamCache", "need_frame_metrics",
                FastCutHeaderConfig.needFrameMetrics);

        AdapterConfig.needLaunchVisibleCalculateChange = globalSample && preferences.getBoolean(
                "need_launch_visible_calculate_change", AdapterConfig.needLaunchVisibleCalculateChange);
        ApmLogger.log("ParamCache", "need_launch_visible_calculate_change",
                AdapterConfig.needLaunchVisibleCalculateChange);

        FastCutHeaderConfig.needFirstFrame = globalSample && preferences.getBoolean(
                "need_first_frame", FastCutHeaderConfig.needFirstFrame);
        ApmLogger.log("ParamCache", "need_first_frame",
                FastCutHeaderConfig.needFirstFrame);

        FastCutHeaderConfig.nextLaunchUploadSample = globalSample && preferences.getBoolean(
                "next_launch_upload_sample", FastCutHeaderConfig.nextLaunchUploadSample);
        ApmLogger.log("ParamCache", "next_launch_upload_sample",
                FastCutHeaderConfig.nextLaunchUploadSample);

        // Same inverted gate, but the fallback is the field's current value instead of false.
        FastCutHeaderConfig.needWxRuntimeInfo = !globalSample || preferences.getBoolean(
                "need_wx_runtime_info", FastCutHeaderConfig.needWxRuntimeInfo);
        ApmLogger.log("ParamCache", "need_wx_runtime_info",
                FastCutHeaderConfig.needWxRuntimeInfo);

        FastCutHeaderConfig.needFixPageCastError = globalSample && preferences.getBoolean(
                "need_fix_page_cast_error", FastCutHeaderConfig.needFixPageCastError);
        ApmLogger.log("ParamCache", "need_fix_page_cast_error",
                FastCutHeaderConfig.needFixPageCastError);

        // Inverted gate as well: turning global sampling off forces this downgrade flag on.
        FastCutHeaderConfig.needDowngradeHookAM28 = !globalSample || preferences.getBoolean(
                "need_downgrade_hook_AM_to_28", FastCutHeaderConfig.needDowngradeHookAM28);
        ApmLogger.log("ParamCache", "need_downgrade_hook_AM_to_28",
                FastCutHeaderConfig.needDowngradeHookAM28);

        FastCutHeaderConfig.mainThreadMonitorSample = globalSample && preferences.getBoolean(
                "main_thread_monitor_sample", FastCutHeaderConfig.mainThreadMonitorSample);
        ApmLogger.log("ParamCache", "main_thread_monitor_sample",
                FastCutHeaderConfig.mainThreadMonitorSample);

        FastCutHeaderConfig.needLifecyclePointInMain = globalSample && preferences.getBoolean(
                "need_lifecycle_point_in_main", FastCutHeaderConfig.needLifecyclePointInMain);
        ApmLogger.log("need_lifecycle_point_in_main",
                FastCutHeaderConfig.needLifecyclePointInMain);

        FastCutHeaderConfig.needAsyncToSyncTime = globalSample && preferences.getBoolean(
                "need_async_to_sync_time", FastCutHeaderConfig.needAsyncToSyncTime);
        ApmLogger.log("ParamCache", "need_async_to_sync_time",
                FastCutHeaderConfig.needAsyncToSyncTime);

        FastCutHeaderConfig.needFingerScrollFps = globalSample && preferences.getBoolean(
                "need_finger_scroll_fps", FastCutHeaderConfig.needFingerScrollFps);
        ApmLogger.log("ParamCache", "need_finger_scroll_fps",
                FastCutHeaderConfig.needFingerScrollFps);

        FastCutHeaderConfig.needScrollHitchRate = globalSample && preferences.getBoolean(
                "need_scroll_hitch_rate", FastCutHeaderConfig.needScrollHitchRate);
        ApmLogger.log("ParamCache", "need_scroll_hitch_rate",
                FastCutHeaderConfig.needScrollHitchRate);

        FastCutHeaderConfig.needWindowProxy = globalSample && preferences.getBoolean(
                "need_window_proxy", FastCutHeaderConfig.needWindowProxy);
        ApmLogger.log("ParamCache", "need_window_proxy",
                FastCutHeaderConfig.needWindowProxy);

        FastCutHeaderConfig.batteryCanarySample = globalSample && preferences.getBoolean(
                "battery_canary_sample", FastCutHeaderConfig.batteryCanarySample);
        ApmLogger.log("ParamCache", "battery_canary_sample",
                FastCutHeaderConfig.batteryCanarySample);

        FastCutHeaderConfig.globalPageSample = globalSample && preferences.getBoolean(
                "global_page_sample", FastCutHeaderConfig.globalPageSample);
        ApmLogger.log("ParamCache", "global_page_sample",
                FastCutHeaderConfig.globalPageSample);

        FastCutHeaderConfig.needSensorProxy = globalSample && preferences.getBoolean(
                "need_sensor_proxy", FastCutHeaderConfig.needSensorProxy);
        ApmLogger.log("ParamCache", "need_sensor_proxy",
                FastCutHeaderConfig.needSensorProxy);

        FastCutHeaderConfig.blockStackSample = globalSample && preferences.getBoolean(
                "block_stack_sample", FastCutHeaderConfig.blockStackSample);
        ApmLogger.log("ParamCache", "block_stack_sample",
                FastCutHeaderConfig.blockStackSample);

        FastCutHeaderConfig.needFrameMetricsBlockQueue = globalSample && preferences.getBoolean(
                "need_frame_metrics_block_queue", FastCutHeaderConfig.needFrameMetricsBlockQueue);
        ApmLogger.log("ParamCache", "need_frame_metrics_block_queue",
                FastCutHeaderConfig.needFrameMetricsBlockQueue);

        AdapterConfig.updatePageDataSample = globalSample && preferences.getBoolean(
                "update_page_data_sample", AdapterConfig.updatePageDataSample);
        ApmLogger.log("ParamCache", "update_page_data_sample",
                AdapterConfig.updatePageDataSample);

        // Read without the global gate, so global_sample false does not clear it.
        FastCutHeaderConfig.filteredPageTagSample = preferences.getBoolean(
                "filtered_page_tag_sample", FastCutHeaderConfig.filteredPageTagSample);
        ApmLogger.log("ParamCache", "filtered_page_tag_sample",
                FastCutHeaderConfig.filteredPageTagSample);

        FastCutHeaderConfig.windvaneH5Sample = globalSample && preferences.getBoolean(
                "windvane_h5_sample", FastCutHeaderConfig.windvaneH5Sample);
        ApmLogger.log("ParamCache", "windvane_h5_sample",
                FastCutHeaderConfig.windvaneH5Sample);

        FastCutHeaderConfig.windvaneUcT2Sample = globalSample && preferences.getBoolean(
                "windvane_uc_t2_sample", FastCutHeaderConfig.windvaneUcT2Sample);
        ApmLogger.log("ParamCache", "windvane_uc_t2_sample",
                FastCutHeaderConfig.windvaneUcT2Sample);

        FastCutHeaderConfig.looperObserverSample = globalSample && preferences.getBoolean(
                "looper_observer_sample", FastCutHeaderConfig.looperObserverSample);
        ApmLogger.log("ParamCache", "looper_observer_sample",
                FastCutHeaderConfig.looperObserverSample);
    }

    /**
     * Reads a comma-separated list of page:rate pairs and registers each page whose rate exceeds
     * one random draw; an empty or missing value does nothing.
     */
    private static void applySpecialPageSample(SharedPreferences preferences) {
        String specialPageSampleStr = preferences.getString("special_page_sample", "");

        try {
            if (TextUtils.isEmpty(specialPageSampleStr)) {
                return;
            }

            // One draw in [0, 1) is shared by every page, so a page with a higher rate is always
            // registered whenever a page with a lower rate is.
            float random = new Random(System.currentTimeMillis()).nextFloat();
            ApmLogger.log("ParamCache", "computeRandomSample", random);

            // Example: "home:0.3,detail:0.05" with a draw of 0.2 registers home only; a draw of
            // 0.01 registers both.
            String[] pageSamples = specialPageSampleStr.split(",");

            if (pageSamples.length > 0) {
                for (String pageSample : pageSamples) {
                    String[] keyValue = pageSample.split(":");
                    // Entries without exactly one colon, such as "home" or "a:b:c", are skipped
                    // silently.
                    if (keyValue.length == 2) {
                        // A rate that is not a number throws NumberFormatException, which the
                        // outer catch swallows; pages already registered stay, and the rest of the
                        // list is not processed.
                        if (random < Float.parseFloat(keyValue[1])) {
                            SpecialPageRegistry.addSpecialPage(keyValue[0]);
                            ApmLogger.log("ParamCache",
                                    "special_page_sample", keyValue[0]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Resolves the trace id to display: first from preferences with an optional expiry time, then
     * from a fixed file, and it disables the file-based trace id flag once an id is found.
     */
    private static void applyTraceIdConfig(SharedPreferences preferences) {
        AdapterConfig.realtimeDisplayTraceId = preferences.getString(
                "realtime_display_trace_id", "");

        // The default of -1 means no expiry time is stored, so the expiry check below never clears
        // the id.
        long realtime_trace_valid_time = preferences.getLong(
                "realtime_trace_valid_time", -1L);
        // The source is set to scan before the expiry check, even when the stored id is empty.
        AdapterConfig.realtimeTraceSource = "scan";

        // 检测 traceId 是否过期
        if (realtime_trace_valid_time > 0 && System.currentTimeMillis() >= realtime_trace_valid_time) {
            // Example: a valid time of 1000 ms with a current time of 2000 ms clears both fields
            // and removes both keys; apply() writes them asynchronously.
            AdapterConfig.realtimeDisplayTraceId = "";
            AdapterConfig.realtimeTraceSource = "";
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.remove("realtime_display_trace_id"); // 删除所有 traceId 信息
            preferencesEditor.remove("realtime_trace_valid_time");
            preferencesEditor.apply();
        }

        if (TextUtils.isEmpty(AdapterConfig.realtimeDisplayTraceId)) { // 扫码未空则取文件内容
            // Read only when preferences yield no id, so an unexpired scanned id takes priority
            // over the file.
            File file = new File("/data/local/tmp/.apm/.traceId");
            if (file.exists()) {
                AdapterConfig.realtimeDisplayTraceId = readFirstLine("/data/local/tmp/.apm/.traceId");
                // The source is marked file even if readFirstLine returned null.
                AdapterConfig.realtimeTraceSource = "file";
            }
        }

        // A null id from the file counts as empty here, so fileTraceIdEnabled then keeps its
        // existing value.
        if (!TextUtils.isEmpty(AdapterConfig.realtimeDisplayTraceId)) {
            AdapterConfig.fileTraceIdEnabled = false;
        }
    }

    /**
     * 读取文件第一行内容
     *
     * @param path 文件路径
     * @return 返回第一行内容
     */
    public static String readFirstLine(String path) {
        // Returns the first line of the file, or null when the file does not exist or an
        // IOException occurs while opening or reading.
        File file = new File(path);
        if (file.exists()) {
            RandomAccessFile reader = null;
            try {
                reader = new RandomAccessFile(file, "");
                return reader.readLine();
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            } finally {
                // Closes the reader on every path, including after the return in the try block;
                // close failures are only printed.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when the file is absent or an exception was caught above.
        return null;
    }
}
