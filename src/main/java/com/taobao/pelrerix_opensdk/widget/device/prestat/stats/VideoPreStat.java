/*
 * Runs an image-quality engine over camera frames for a fixed time as one pre-broadcast step. init
 * registers a VideoDetectCompat plugin built with this stat on the push instance. setSize must
 * supply non-zero dimensions before start, which builds the engine, adds a "video" category to the
 * shared state and starts a countdown. While the step is started and the engine is ready,
 * sendFrame forwards frames to the engine, whose observer callback feeds handleResult. When the
 * countdown finishes, the step stops and starts the next one; stop cancels the countdown.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat.stats;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.live.iqdengine.IQDEngine;
import com.taobao.pelrerix_opensdk.extend.video.VideoDetectCompat;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall;
import com.taobao.pelrerix_opensdk.widget.device.prestat.PreStatState;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class VideoPreStat extends BasePreStat {

    /**
     * One engine object per stat; construct and iqdEngineInit are called on it again at each start
     * that has a size.
     */
    private final IQDEngine engine = new IQDEngine();

    private final DeviceStatShowOverall.DeviceStatShowCategory category = new DeviceStatShowOverall.DeviceStatShowCategory();

    /**
     * Keys of issue types already reported in the current run, used so each of the four types adds
     * at most one item per run.
     */
    private final Set<String> triggeredTypes = new HashSet<>();

    private final CountDownTimer timer;

    /**
     * Frame size handed to the engine. If either is zero, initEngine returns early and every frame
     * is dropped for that run.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Set only after the engine is built, initialized and configured without throwing; reset at
     * the start of each run.
     */
    private boolean engineReady = false;

    /**
     * The time threshold is read only here, so a changed config value reaches new instances only.
     */
    public VideoPreStat(LivePushInstance liveInstance, PreStatState state, int index) {
        super(liveInstance, state, index);

        int timeThreshold = TaoLiveOrangeConfig.getPreStatTimeThreshold();
        TLiveLogger.logError("DevicePreStatCenter", "播前检测时间阈值(s)：" + timeThreshold);
        // Ticks every second for timeThreshold seconds; a threshold of 10 gives onFinish after
        // 10,000 ms.
        this.timer = new CountDownTimer(1000L * timeThreshold, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TLiveLogger.logError("DevicePreStatCenter", "视频播前检测倒计时：" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                TLiveLogger.logError("DevicePreStatCenter", "视频播前检测倒计时结束，结束当前检测，触发下一项检测");
                // stop clears started and cancels the timer, so frames arriving after the
                // countdown are ignored.
                VideoPreStat.this.stop();
                VideoPreStat.this.startNext();
            }
        };
    }

    @Override
    public void init() {
        TLiveLogger.logError("DevicePreStatCenter", "注册 VideoDetectCompat");
        // Registered under its class name so that destroy removes the same entry.
        VideoDetectCompat videoDetect = new VideoDetectCompat(this);
        videoDetect.init(null, null, null);
        instance.registerLiveMediaPlugin(VideoDetectCompat.class.getName(), videoDetect);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance.unregisterLiveMediaPlugin(VideoDetectCompat.class.getName());
        TLiveLogger.logError("DevicePreStatCenter", "视频播前检测销毁");
    }

    @Override
    public void start() {
        super.start();

        // Cleared before rebuilding so that frames are dropped if initEngine returns early or
        // fails.
        engineReady = false;
        initEngine(width, height);

        category.category = "video";
        category.items = new ArrayList<>();
        category.level = 0;
        state.overall.items.add(category);
        // The countdown below starts whether or not the engine is ready, so the chain still
        // advances after the threshold.
        triggeredTypes.clear();

        // 开始计时
        timer.start();

        TLiveLogger.logError("DevicePreStatCenter", "视频播前检测开始");
    }

    @Override
    public void stop() {
        super.stop();

        // 结束计时
        timer.cancel();

        TLiveLogger.logError("DevicePreStatCenter", "视频播前检测停止");
    }

    private void initEngine(int width, int height) {
        // Checks the fields, which start passes in as the arguments; a zero side leaves
        // engineReady false.
        if (this.width == 0 || this.height == 0) {
            TLiveLogger.logError("DevicePreStatCenter", "视频检测初始化失败: width: " + width + ", height: " + height);
            return;
        }

        TLiveLogger.logError("DevicePreStatCenter", "视频检测初始化: width: " + width + ", height: " + height);

        try {
            engine.construct();

            engine.setLogCallback(new IQDEngine.IqdLogCallback() {
                @Override
                public void onLog(int i, String s) {
                    TLiveLogger.logError("DevicePreStatCenter", "视频检测日志, level: " + i + ", message: " + s);
                }
            });

            engine.iqdEngineSetObserver(new IQDEngine.IqdObserverCallback() {
                @Override
                public void onObserver(IQDEngine.IqdObserveStruct iqdObserveStruct) {
                    TLiveLogger.logError("DevicePreStatCenter", "视频检测成功：iqdType： " + iqdObserveStruct.iqdType + ", iqdMsg：" + iqdObserveStruct.iqdMsg);
                    handleResult(iqdObserveStruct);
                }
            });

            // Falls back to an empty status string when no network object is available.
            String status = "";
            if (NetworkService.getNetwork() != null) {
                status = NetworkService.getNetwork().getStatus();
            }

            engine.iqdEngineInit(status, width, height);

            // A null parse result skips iqdEngineParseConfig. A parse exception goes to the catch
            // below and leaves engineReady false even though the engine was already initialized.
            VideoStatConfig config = JSON.parseObject(TaoLiveOrangeConfig.getPreStatVideoConfig(), VideoStatConfig.class);
            if (config != null) {
                TLiveLogger.logError("DevicePreStatCenter", "设置视频检测配置：" + config);
                HashMap<String, Object> params = config.toMap();
                engine.iqdEngineParseConfig(params);
            }

            // Reached only when every earlier call returned without throwing.
            engineReady = true;

            TLiveLogger.logError("DevicePreStatCenter", "视频检测初始化成功");
        } catch (Exception e) {
            engineReady = false;
            TLiveLogger.logErrorWithThrowable("DevicePreStatCenter", "视频检测初始化失败", e);
        }
    }

    /**
     * Drops frames unless this step is started and the engine is ready. The width and height here
     * belong to the frame and go straight to the engine.
     */
    public void sendFrame(byte[][] framedata, int[] linesize, int width, int height) {
        if (!started) {
            return;
        }

        if (!engineReady) {
            TLiveLogger.logError("DevicePreStatCenter", "视频检测初始化失败");
            return;
        }

        engine.iqdEngineSendImage(framedata, linesize, width, height);

        TLiveLogger.logErrorWithThrowable("DevicePreStatCenter", "发送视频帧：frameData： " + framedata + ", lineSizes： " + linesize + ", width： " + width + ", height： " + height);
    }

    /**
     * Ignores null and type 5, which the code treats as the end of detection. Types 1 to 4 (black
     * screen, blur, overexposure, repeated frames) each add one level-1 item the first time they
     * appear in a run. Any other type still sets the category level to 1 and raises the overall
     * level, but adds no item.
     */
    private void handleResult(IQDEngine.IqdObserveStruct iqdObserveStruct) {
        if (iqdObserveStruct == null) {
            return;
        }

        if (iqdObserveStruct.iqdType == 5) {
            // 检测结束
            return;
        }

        int iqdType = iqdObserveStruct.iqdType;

        String value = JSON.toJSONString(iqdObserveStruct);
        int level = 1;

        // Set before the type is checked, so repeated or unlisted types also keep the category at
        // level 1.
        this.category.level = level;

        if (iqdType == 1) {
            // 黑屏
            if (!triggeredTypes.contains("BlackDetect")) {
                DeviceStatShowOverall.DeviceStatShowItem item = new DeviceStatShowOverall.DeviceStatShowItem();
                item.category = "video";
                item.type = String.valueOf(iqdType);
                item.level = level;
                item.issue = "检测到画面黑屏";
                item.suggestion = "建议检查摄像头参数或重启设备";
                item.value = value;
                category.items.add(item);

                triggeredTypes.add("BlackDetect");
            }
        } else if (iqdType == 2) {
            // 画质模糊
            if (!triggeredTypes.contains("BlurDetect")) {
                DeviceStatShowOverall.DeviceStatShowItem item = new DeviceStatShowOverall.DeviceStatShowItem();
                item.category = "video";
                item.type = String.valueOf(iqdType);
                item.level = level;
                item.issue = "检测到画质模糊";
                item.suggestion = "建议检查并调整摄像头参数";
                item.value = value;
                category.items.add(item);

                triggeredTypes.add("BlurDetect");
            }
        } else if (iqdType == 3) {
            // 画面过曝
            if (!triggeredTypes.contains("OverExposeDetect")) {
                DeviceStatShowOverall.DeviceStatShowItem item = new DeviceStatShowOverall.DeviceStatShowItem();
                item.category = "video";
                item.type = String.valueOf(iqdType);
                item.level = level;
                item.issue = "检测到画面过曝";
                item.suggestion = "请调整环境光照条件以获得更清晰的画面";
                item.value = value;
                category.items.add(item);

                triggeredTypes.add("OverExposeDetect");
            }
        } else if (iqdType == 4) {
            // 重复帧
            if (!triggeredTypes.contains("RepeatDetect")) {
                DeviceStatShowOverall.DeviceStatShowItem item = new DeviceStatShowOverall.DeviceStatShowItem();
                item.category = "video";
                item.type = String.valueOf(iqdType);
                item.level = level;
                item.issue = "检测到重复帧";
                item.suggestion = "建议优化摄像头设置或重启设备";
                item.value = value;
                category.items.add(item);

                triggeredTypes.add("RepeatDetect");
            }
        }

        // Taking the max keeps a higher level already set by another step.
        state.overall.level = Math.max(state.overall.level, this.category.level);
    }

    /**
     * Target of parsing the JSON video config; the field names are repeated verbatim as the keys
     * in toMap.
     */
    static class VideoStatConfig implements Serializable {
        public int max_continuous_frame;
        public double scale_factor;
        public int start_second;
        public int time_interval;
        public int blur_threshold;
        public int black_pixel_threshold;
        public double black_ratio_threshold;
        public int overexpose_pixel_threshold;
        public double overexpose_ratio_threshold;
        public int max_detect_period;
        public int iqdoffline;
        public int close_overexpose;
        public int close_blur;
        public int close_black;
        public int close_repeat;
        public int overexpose_trigger_count;
        public int blur_trigger_count;
        public int black_trigger_count;
        public int repeat_trigger_count;

        /**
         * Boxes every field into a map keyed by its field name for iqdEngineParseConfig; fields
         * absent from the JSON are sent as 0 or 0.0.
         */
        public HashMap<String, Object> toMap() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("max_continuous_frame", max_continuous_frame);
            params.put("scale_factor", scale_factor);
            params.put("start_second", start_second);
            params.put("time_interval", time_interval);
            params.put("blur_threshold", blur_threshold);
            params.put("black_pixel_threshold", black_pixel_threshold);
            params.put("black_ratio_threshold", black_ratio_threshold);
            params.put("overexpose_pixel_threshold", overexpose_pixel_threshold);
            params.put("overexpose_ratio_threshold", overexpose_ratio_threshold);
            params.put("max_detect_period", max_detect_period);
            params.put("iqdoffline", iqdoffline);
            params.put("close_overexpose", close_overexpose);
            params.put("close_blur", close_blur);
            params.put("close_black", close_black);
            params.put("close_repeat", close_repeat);
            params.put("overexpose_trigger_count", overexpose_trigger_count);
            params.put("blur_trigger_count", blur_trigger_count);
            params.put("black_trigger_count", black_trigger_count);
            params.put("repeat_trigger_count", repeat_trigger_count);
            return params;
        }

        @NonNull
        @Override
        public String toString() {
            return "VideoStatConfig{" +
                    "max_continuous_frame=" + max_continuous_frame +
                    ", scale_factor=" + scale_factor +
                    ", start_second=" + start_second +
                    ", time_interval=" + time_interval +
                    ", blur_threshold=" + blur_threshold +
                    ", black_pixel_threshold=" + black_pixel_threshold +
                    ", black_ratio_threshold=" + black_ratio_threshold +
                    ", overexpose_pixel_threshold=" + overexpose_pixel_threshold +
                    ", overexpose_ratio_threshold=" + overexpose_ratio_threshold +
                    ", max_detect_period=" + max_detect_period +
                    ", iqdoffline=" + iqdoffline +
                    ", close_overexpose=" + close_overexpose +
                    ", close_blur=" + close_blur +
                    ", close_black=" + close_black +
                    ", close_repeat=" + close_repeat +
                    ", overexpose_trigger_count=" + overexpose_trigger_count +
                    ", blur_trigger_count=" + blur_trigger_count +
                    ", black_trigger_count=" + black_trigger_count +
                    ", repeat_trigger_count=" + repeat_trigger_count +
                    '}';
        }
    }
}
