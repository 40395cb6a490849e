/*
 * Process-wide collector that merges battery, network and TRTC media readings into one
 * DeviceStatInfo and pushes it to a single listener after each update. Audio readings pass through
 * sliding windows: three samples for echo residue and raw level, ten for speech, saturation and
 * noise. Each window sets its warning flag once it is full, and the flags are ORed into
 * audioWarning. reset drops the listener, so setListener must follow it.
 */
package com.taobao.tblive_opensdk.widget.device;

import android.os.BatteryManager;
import android.util.Pair;

import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.util.NetWorkUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.device.prestat.PreStatReporter;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.trtc.api.TrtcDefines;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DeviceStatCenter {

    /**
     * onStatInfoUpdated is called after every battery, network and processed TRTC update;
     * getShowOverall is called only after TRTC updates, to hand the display tree to
     * PreStatReporter.
     */
    public interface DeviceStatListener {
        void onStatInfoUpdated(DeviceStatInfo statInfo);
        DeviceStatShowOverall getShowOverall();
    }

    /**
     * One instance is mutated in place and passed to the listener each time, so a listener that
     * keeps it sees later changes; only reset swaps in a new one.
     */
    private DeviceStatInfo statInfo = new DeviceStatInfo();
    private DeviceStatListener listener;
    /**
     * When true, the speech, saturation and noise windows are not fed, and their warnings keep
     * their last values.
     */
    private boolean musicMode = false;

    /**
     * Sliding windows of recent audio samples; once a window reaches its length, the oldest entry
     * is polled before each add.
     */
    private final Queue<Long> residualHistory = new ConcurrentLinkedQueue<>();
    private final Queue<Long> saturationHistory = new ConcurrentLinkedQueue<>();
    private final Queue<Integer> rawLevelHistory = new ConcurrentLinkedQueue<>();
    private final Queue<Pair<Float, Integer>> speechHistory = new ConcurrentLinkedQueue<>();
    private final Queue<Float> noiseHistory = new ConcurrentLinkedQueue<>();

    private DeviceStatCenter() {

    }

    public static DeviceStatCenter getInstance() {
        return SingletonHolder.instance;
    }

    public void reset() {
        // 重置状态
        statInfo = new DeviceStatInfo();
        residualHistory.clear();
        rawLevelHistory.clear();
        speechHistory.clear();
        noiseHistory.clear();
        listener = null;
        // Music mode is stored per logged-in user and reads false when nothing is saved.
        musicMode = PreferenceUtils.getBooleanOrDefault(SystemUtils.sApplication, "live_music_mode2" + Login.getUserId(), false);
    }

    public void setListener(DeviceStatListener listener) {
        this.listener = listener;
    }

    public void updateBatteryStat(int batteryLevel, float temperature, float tempIncrease) {
        // Health is first mapped from the BatteryManager code. A 0 is then raised to 1 when the
        // temperature or its rise exceeds the configured level-1 limit. A 2 is never lowered.
        statInfo.batteryHealth = mapBatteryHealth(batteryLevel);
        statInfo.temperatureInCelsius = temperature;
        statInfo.temperatureDiffStart = tempIncrease;

        if (statInfo.batteryHealth == 0) {
            if (temperature > TaoLiveOrangeConfig.getBatteryTemperatureLevel1()) {
                statInfo.batteryHealth = 1;
            }

            if (tempIncrease > TaoLiveOrangeConfig.getBatteryTemperatureIncreaseLevel1()) {
                statInfo.batteryHealth = 1;
            }
        }

        TLog.logi("DeviceStatCenter", "updateAudioStat(battery): " + statInfo);

        // 通知上层数据变化
        if (listener != null) {
            listener.onStatInfoUpdated(statInfo);
        }
    }

    public void updateTrtcStats(TrtcDefines.TrtcLocalMediaStats localMediaStats, float SDKUiVersion) {
        // A null report changes nothing and notifies no one.
        if (localMediaStats == null) return;

        setCpuRate(localMediaStats.cpuRate);

        updateVideoStats(localMediaStats.localVideoStats, SDKUiVersion);
        updateAudioStats(localMediaStats.localAudioStats);

        TLog.logi("DeviceStatCenter", "updateAudioStat(trtc): " + statInfo);

        Map<String, String> args = new HashMap<>();
        args.put("updateTrtcLocalStats", statInfo.toString());

        // Every processed report also goes out as a custom tracking event that carries the
        // snapshot as text and the current live id.
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",
                2101,
                "DeviceStatCenter_updateTrtcLocalStats",
                "",
                LiveDataManager.getInstance().getLiveId(),
                args);

        // 通知上层数据变化
        if (listener != null) {
            listener.onStatInfoUpdated(statInfo);
            // The display tree is reported only when a listener is set, and it comes from that
            // listener.
            PreStatReporter.reportLive(listener.getShowOverall());
        }
    }

    private void setCpuRate(int rate) {
        statInfo.cpuRate = rate;
    }

    public void updateNetworkQuality(int quality) {
        statInfo.netWorkQuality = quality;

        // Quality 2 becomes 3 when the device has no network connection; every other value is kept
        // as given.
        if (statInfo.netWorkQuality == 2 && !NetWorkUtils.isNetworkConnected(SystemUtils.sApplication)) {
            statInfo.netWorkQuality = 3;
        }

        TLog.logi("DeviceStatCenter", "updateAudioStat(network): " + statInfo);

        // 通知上层数据变化
        if (listener != null) {
            listener.onStatInfoUpdated(statInfo);
        }
    }

    private void updateVideoStats(TrtcDefines.TrtcLocalVideoStats video, float SDKVersion) {
        if (video == null) return;

        statInfo.rtt = video.rtt;
        statInfo.lostRate = video.lostRate;
    }

    private void updateAudioStats(TrtcDefines.TrtcAudioStats audio) {
        if (audio == null) return;

        long echoResidualCnt = audio.echoResidualCnt;
        int rawLevel = audio.rawLevel;
        float speechLevel = audio.speechLevelAfterAgc;
        int reliable = audio.speechReliable;
        float noiseLevel = audio.noiseLevelAfterAgc;
        long bomcnt = audio.saturationEventCounter;

        statInfo.speechLevelAfterAgc = audio.speechLevelAfterAgc;
        statInfo.noiseLevelAfterAgc = audio.noiseLevelAfterAgc;
        statInfo.bomcnt = audio.saturationEventCounter;
        statInfo.speechReliable = audio.speechReliable;
        statInfo.rawLevel = audio.rawLevel;
        statInfo.echoResidualCnt = audio.echoResidualCnt;

        // Echo window of 3: the first three updates only fill it. From the fourth update on, the
        // new count is compared with the one three updates back. For example, going from 10 to 30
        // gives 20, which warns if the threshold is below 20.
        if (residualHistory.size() < 3) {
            residualHistory.add(echoResidualCnt);
        } else {
            long previous = residualHistory.poll();
            residualHistory.add(echoResidualCnt);
            if (echoResidualCnt - previous > TaoLiveOrangeConfig.getAudioEchoThreshold()) {
                statInfo.residualWarning = true;
            } else {
                statInfo.residualWarning = false;
            }
        }

        // Raw-level window of 3, checked from the fourth update on. The loop ends true only if
        // every kept level is at or below the mute threshold, because the first louder value sets
        // false and stops the loop.
        if (rawLevelHistory.size() >= 3) {
            rawLevelHistory.poll();
            rawLevelHistory.add(rawLevel);
            for (Integer value : rawLevelHistory) {
                if (value <= TaoLiveOrangeConfig.getAudioMuteThreshold()) {
                    statInfo.muteWarning = true;
                } else {
                    statInfo.muteWarning = false;
                    break;
                }
            }
        } else {
            rawLevelHistory.add(rawLevel);
        }

        // 音乐模式下不检测人声、音量及噪声
        if (!musicMode) {
            // Speech window of 10, checked from the eleventh update on. Loud samples with
            // speechReliable above 0 are skipped. Quiet samples whose speechReliable exceeds the
            // small speech-level threshold are counted, and four or more of them raise the
            // warning.
            if (speechHistory.size() < 10) {
                speechHistory.add(new Pair<>(speechLevel, reliable));
            } else {
                speechHistory.poll();
                speechHistory.add(new Pair<>(speechLevel, reliable));
                int smallThreshold = TaoLiveOrangeConfig.getAudioSmallSpeechLevelThreshold();
                int smallCount = 0;
                for (Pair<Float, Integer> pair : speechHistory) {
                    if (pair.first > TaoLiveOrangeConfig.getAudioLargeSoundThreshold() && pair.second > 0) {
                        continue;
                    }
                    if (pair.first < TaoLiveOrangeConfig.getAudioSmallSoundThreshold() && pair.second > smallThreshold) {
                        smallCount++;
                    }
                }

                statInfo.smallSoundWarning = smallCount > 3;
            }

            // Saturation window of 10: the counter's growth, the current value minus the value ten
            // updates back, is compared with its threshold.
            if (saturationHistory.size() < 10) {
                saturationHistory.add(bomcnt);
            } else {
                long previous = saturationHistory.poll();
                saturationHistory.add(bomcnt);
                long diff = bomcnt - previous;
                if (diff > TaoLiveOrangeConfig.getAudioBomcntThreshold()) {
                    statInfo.largeSoundWarning = true;
                } else {
                    statInfo.largeSoundWarning = false;
                }
            }

            if (noiseHistory.size() < 10) {
                noiseHistory.add(noiseLevel);
            } else {
                noiseHistory.poll();
                noiseHistory.add(noiseLevel);
                int count = 0;
                for (float value : noiseHistory) {
                    if (value > TaoLiveOrangeConfig.getAudioNoiseThreshold()) {
                        count++;
                    }
                }
                statInfo.largeNoiseWarning = count > 3;
            }
        }

        // Any single audio warning sets the combined flag. Flags from windows not yet full, or
        // skipped in music mode, keep their earlier values.
        statInfo.audioWarning = statInfo.residualWarning || statInfo.muteWarning
                || statInfo.largeSoundWarning || statInfo.smallSoundWarning
                || statInfo.largeNoiseWarning;
    }

    /**
     * 映射电池状态
     */
    private int mapBatteryHealth(int batteryLevel) {
        // OVERHEAT maps to 1; DEAD, OVER_VOLTAGE and UNSPECIFIED_FAILURE map to 2; GOOD and every
        // other code, such as COLD or UNKNOWN, map to 0.
        switch (batteryLevel) {
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return 1;
            case BatteryManager.BATTERY_HEALTH_DEAD:
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return 2;
            case BatteryManager.BATTERY_HEALTH_GOOD:
            default:
                return 0;
        }
    }

    /**
     * The instance is created when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        private final static DeviceStatCenter instance = new DeviceStatCenter();
    }

}
