/*
 * Runs a device check before going live, made of four stages (audio, video, network and battery
 * temperature) that all share one PreStatState. The constructor builds the stages, links them into
 * a chain with PreStatChainBuilder and initialises them through start(). Two EventCenter
 * notifications drive the diagnosis. The start one resets the timing and the overall result and
 * then starts the head of the chain. The stop one stops every stage.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat;

import android.os.SystemClock;

import com.valtebex.common.event.center.EventCenter;
import com.valtebex.common.event.center.EventObserver;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall;
import com.taobao.pelrerix_opensdk.widget.device.prestat.stats.AudioPreStatChecker;
import com.taobao.pelrerix_opensdk.widget.device.prestat.stats.BatteryPreStat;
import com.taobao.pelrerix_opensdk.widget.device.prestat.stats.NetworkPreStat;
import com.taobao.pelrerix_opensdk.widget.device.prestat.stats.PreStat;
import com.taobao.pelrerix_opensdk.widget.device.prestat.stats.VideoPreStat;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * 待开播设备检测中心
 */
public final class PreStatCenter implements EventObserver {

    public static final String TAG = "DevicePreStatCenter";

    /**
     * Head of the chain. Starting it starts only the audio stage, and the later stages are reached
     * through each stage's next link.
     */
    private final PreStat rootStat;

    /**
     * The same four stages in chain order, kept so that init, stop and destroy reach every stage
     * directly.
     */
    private final List<PreStat> stats = new ArrayList<>();

    // 整体诊断状态
    private final PreStatState state = new PreStatState();

    /**
     * Ids 0 to 3 follow the chain order. The constructor ends by calling start(), so a new center
     * is already listening for events.
     */
    public PreStatCenter(LivePushInstance livePushInstance) {
        initProgress();

        PreStat audioCheck = new AudioPreStatChecker(livePushInstance, state, 0);
        stats.add(audioCheck);

        PreStat videoPreStat = new VideoPreStat(livePushInstance, state, 1);
        stats.add(videoPreStat);

        PreStat networkPreStat = new NetworkPreStat(livePushInstance, state, 2);
        stats.add(networkPreStat);

        PreStat batteryPreStat = new BatteryPreStat(livePushInstance, state, 3);
        stats.add(batteryPreStat);

        rootStat = new PreStatChainBuilder()
                .addStat(audioCheck)
                .addStat(videoPreStat)
                .addStat(networkPreStat)
                .addStat(batteryPreStat)
                .build();

        start();
    }

    /**
     * Progress is put into the shared state before any stage is built, because the battery stage
     * later writes state.progress.running.
     */
    private void initProgress() {
        PreStatState.ProgressModel progress = new PreStatState.ProgressModel();
        progress.index = 0;
        progress.running = true;
        progress.contents = new ArrayList<>();

        // Prompts for the audio, video, network and temperature stages, in the same order as the
        // stage ids 0 to 3.
        progress.contents.add("声音检测中，需要您持续说话10秒钟");
        progress.contents.add("画面检测中，请将摄像头对准主播或者商品进行测试");
        progress.contents.add("网络检测中");
        progress.contents.add("设备温度检测中");

        state.progress = progress;
    }

    public void start() {
        for (PreStat preStat : stats) {
            preStat.init();
        }

        EventCenter.getInstance().register(this);
    }

    /**
     * Full teardown: destroys each stage and stops listening for events. stopDiagnose() leaves
     * both in place.
     */
    public void stop() {
        for (PreStat preStat : stats) {
            preStat.destroy();
        }

        EventCenter.getInstance().unregister(this);
    }

    public void startDiagnose() {
        state.startTime = SystemClock.uptimeMillis();

        // Each stage appends its category to overall.items and raises overall.level, so this fresh
        // level-0 result must exist before rootStat.start().
        DeviceStatShowOverall overall = new DeviceStatShowOverall();
        overall.category = "overall";
        overall.level = 0;
        overall.items = new ArrayList<>();
        state.overall = overall;

        rootStat.start();
    }

    /**
     * Stops each stage but keeps it initialised and keeps this center registered, so
     * startDiagnose() can run again.
     */
    public void stopDiagnose() {
        for (PreStat preStat : stats) {
            preStat.stop();
        }
    }

    @Override
    public void onEvent(String event, Object object) {
        TLiveLogger.logError(TAG, "接收到 Event: "+event);
        // Any other event name is logged and ignored.
        if ("PreDiagnoseStartNotification".equals(event)) {
            startDiagnose();
        } else if ("PreDiagnoseStopNotification".equals(event)) {
            stopDiagnose();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "PreDiagnoseStartNotification",
                "PreDiagnoseStopNotification"
        };
    }
}
