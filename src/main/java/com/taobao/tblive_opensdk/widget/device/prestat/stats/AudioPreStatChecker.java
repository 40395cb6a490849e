/*
 * Runs the audio part of the pre-broadcast device check and writes what it finds into the shared
 * PreStatState. The constructor builds a countdown timer. init registers a detection listener and
 * sets up the detect engine. start resets this check's category, appends it to
 * state.overall.items, and starts both the timer and audio detection. Each detection event passes
 * through reportAudioStats, which adds at most one item per issue type in each run and raises the
 * overall level. When the timer finishes, the check stops itself and hands over to the next check.
 * destroy releases the engine.
 */
package com.taobao.tblive_opensdk.widget.device.prestat.stats;

import android.os.CountDownTimer;

import com.alibaba.fastjson.JSON;
import com.valtebex.base.event.core.EventCenter;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall.DeviceStatShowCategory;
import com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall.DeviceStatShowItem;
import com.taobao.pelrerix_opensdk.widget.device.prestat.PreStatState;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.trtc.api.TrtcDefines;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 音频播前检测，倒计时结束后进入下一项检测
 */
public final class AudioPreStatChecker extends BasePreStat {

    /* 检测项目 */
    private final DeviceStatShowCategory statCategory = new DeviceStatShowCategory();

    /* 上报过的问题 */
    private final Set<String> reportedIssueKeys = new HashSet<>();

    /* 音频检测时长 */
    private final CountDownTimer countDownTimer;

    /**
     * The timer length comes from TaoLiveOrangeConfig.getPreStatTimeThreshold() in seconds and
     * ticks every second, so a value of 10 gives a 10000 ms countdown. The preStatTimeThreshold
     * argument only goes to the superclass.
     */
    public AudioPreStatChecker(LivePushInstance instance, PreStatState state, int preStatTimeThreshold) {
        super(instance, state, preStatTimeThreshold);

        // 控制检测时长，时间到自动下一个
        int preStatTime = TaoLiveOrangeConfig.getPreStatTimeThreshold();
        TLiveLogger.logError("DevicePreStatCenter", "播前检测时间阈值(s)：" + preStatTime);
        countDownTimer = new CountDownTimer(1000L * preStatTime, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // This overwrites the first entry of state.progress.contents, so that list must
                // already hold one entry. The remaining seconds come from integer division, so
                // 9600 ms shows as 9.
                AudioPreStatChecker.this.state.progress.contents.set(0, "声音检测中，需要您持续说话10秒钟 (" + millisUntilFinished / 1000L + "秒)");
                // The whole shared state object is posted on each tick so listeners can redraw the
                // progress text.
                EventCenter.getInstance().postEvent("gardelix_anchor_pre_stat_notify", AudioPreStatChecker.this.state);

                TLiveLogger.logError("DevicePreStatCenter", "音频播前检测倒计时：" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                TLiveLogger.logError("DevicePreStatCenter", "音频播前检测倒计时结束，结束当前检测，触发下一项检测");
                // stop runs before startNext so the timer and audio detection are both ended
                // before the next check begins.
                AudioPreStatChecker.this.stop();

                // 通知开始播前下一个检测项
                AudioPreStatChecker.this.startNext();
            }
        };
    }

    @Override
    public void init() {
        super.init();

        instance.setAudioDetectListener(new PelreRixMediaSDKEngine.OnDetectEventListener() {

            @Override
            public void onAudioDetectEvent(TrtcDefines.TrtcLocalMediaStats localMediaStats) {
                TLiveLogger.logError("DevicePreStatCenter", "音频检测成功：" + localMediaStats);

                // Only events that carry local audio stats reach reportAudioStats. A null event or
                // null audio stats is only logged.
                if (localMediaStats != null && localMediaStats.localAudioStats != null) {
                    reportAudioStats(localMediaStats.localAudioStats);
                }
            }
        });

        // The engine is set up here and torn down in destroy. start and stop only switch detection
        // on and off on it.
        instance.initDetectEngine();

        TLiveLogger.logError("DevicePreStatCenter", "音频播前检测初始化");
    }

    @Override
    public void destroy() {
        super.destroy();

        // Detection is stopped before the engine is de-initialised.
        instance.stopAudioDetect();
        instance.deInitDetectEngine();

        TLiveLogger.logError("DevicePreStatCenter", "音频播前检测销毁");
    }

    @Override
    public void start() {
        super.start();

        // A fresh item list and level 0 mean nothing from an earlier run carries over. The same
        // category object is appended to the overall items, and reportAudioStats later changes it
        // in place, so the overall view sees later issues without another add.
        statCategory.category = "audio";
        statCategory.items = new LinkedList<>();
        // 初始化都是OK的，状态为L0
        statCategory.level = 0;
        state.overall.items.add(statCategory);

        // 上报过的问题
        reportedIssueKeys.clear();

        // 开始计时
        countDownTimer.start();

        instance.startAudioDetect();

        TLiveLogger.logError("DevicePreStatCenter", "音频播前检测开始");
    }

    @Override
    public void stop() {
        super.stop();

        // 结束计时
        countDownTimer.cancel();

        instance.stopAudioDetect();

        TLiveLogger.logError("DevicePreStatCenter", "音频播前检测停止");
    }

    /**
     * Reads the four status flags and serialises them as a JSON snapshot that is shared as the
     * value of every item added for this event. It adds one item per flagged issue type not yet
     * reported in this run, then folds the category level into the overall level.
     */
    private void reportAudioStats(final TrtcDefines.TrtcAudioStats audioStats) {
        int bigVolumeStatus = 0;
        int smallVolumeStatus = 0;
        int noiseStatus = 0;
        int muteStatus;
        boolean hasError = false;

        bigVolumeStatus = audioStats.bigVolumeStatus;
        smallVolumeStatus = audioStats.smallVolumeStatus;
        noiseStatus = audioStats.noiseStatus;
        muteStatus = audioStats.muteStatus;

        AudioVolumeSnapshot audioVolumeSnapshot = new AudioVolumeSnapshot();
        audioVolumeSnapshot.bigVolumeStatus = bigVolumeStatus;
        audioVolumeSnapshot.smallVolumeStatus = smallVolumeStatus;
        audioVolumeSnapshot.noiseStatus = noiseStatus;
        audioVolumeSnapshot.muteStatus = muteStatus;
        String value = JSON.toJSONString(audioVolumeSnapshot);

        // Only a status of exactly 1 counts as an issue. A 0 or any other value is treated as
        // normal.
        boolean isBigVolume = (bigVolumeStatus == 1);
        boolean isSmallVolume = (smallVolumeStatus == 1);
        boolean isHasNoise = (noiseStatus == 1);
        boolean isMute = (muteStatus == 1);

        // 有音频问题
        hasError = (isHasNoise || isBigVolume || isSmallVolume || isMute);

        TLiveLogger.logError("DevicePreStatCenter", "bigVolumeStatus：" + bigVolumeStatus + ", smallVolumeStatus：" + smallVolumeStatus + ", noiseStatus：" + noiseStatus + ", muteStatus：" + muteStatus);
        // Example: the first event with big volume 1 and noise 1 adds two items, marks both keys,
        // and sets the level to 1. A later event with the same flags adds nothing. Once the level
        // is 1 it stays there until the next start, even if later events are clean.
        if(hasError) {
            // 设置错误指标
            statCategory.level = 1;

            if(isBigVolume && !reportedIssueKeys.contains("bigVolumeStatus")) {
                DeviceStatShowItem statShowItem = new DeviceStatShowItem();
                statShowItem.category = "audio";
                statShowItem.type = "audioLevel";
                statShowItem.level = 1;
                statShowItem.issue = "检测到音量过大/爆音";
                statShowItem.suggestion = "为保障观看体验，请注意降低设备采集音量";
                statShowItem.value = value;
                statCategory.items.add(statShowItem);

                reportedIssueKeys.add("bigVolumeStatus");
            }

            if(isSmallVolume && !reportedIssueKeys.contains("smallVolumeStatus")) {
                DeviceStatShowItem statShowItem = new DeviceStatShowItem();
                statShowItem.category = "audio";
                statShowItem.type = "audioLevel";
                statShowItem.level = 1;
                statShowItem.issue = "检测到音量过小";
                statShowItem.suggestion = "为保障观看体验，请注意提升设备采集音量或拉近与采集设备距离";
                statShowItem.value = value;
                statCategory.items.add(statShowItem);

                reportedIssueKeys.add("smallVolumeStatus");
            }

            if(isHasNoise && !reportedIssueKeys.contains("noiseStatus")) {
                DeviceStatShowItem statShowItem = new DeviceStatShowItem();
                statShowItem.category = "audio";
                statShowItem.type = "noise";
                statShowItem.level = 1;
                statShowItem.issue = "检测到存在噪音";
                statShowItem.suggestion = "请选择安静的场地开播，或者佩戴领夹麦/耳机";
                statShowItem.value = value;
                statCategory.items.add(statShowItem);

                reportedIssueKeys.add("noiseStatus");
            }

            if(isMute && !reportedIssueKeys.contains("muteStatus")) {
                DeviceStatShowItem statShowItem = new DeviceStatShowItem();
                statShowItem.category = "audio";
                statShowItem.type = "silence";
                statShowItem.level = 1;
                statShowItem.issue = "检测到无声音输入";
                statShowItem.suggestion = "为保障观看体验，请注意检查声音采集设备";
                statShowItem.value = value;
                statCategory.items.add(statShowItem);

                reportedIssueKeys.add("muteStatus");
            }
        }

        // 同根据等级大的为准
        state.overall.level = Math.max(state.overall.level, statCategory.level);
    }

    /**
     * fastjson serialises these four public fields, under the same names, as the value string
     * attached to each reported item.
     */
    static class AudioVolumeSnapshot {
        // 音量过大
        public int bigVolumeStatus;
        // 音量过小
        public int smallVolumeStatus;
        // 存在噪音
        public int noiseStatus;
        // 无声音输入
        public int muteStatus;
    }
}
