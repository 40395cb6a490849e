/*
 * Mutable snapshot of device, network and audio readings plus derived warning flags.
 * DeviceStatCenter fills it in place and passes it whole to its listener, and toString supplies
 * the text for its logs and its tracking event.
 */
package com.taobao.tblive_opensdk.widget.device;

import android.support.annotation.Keep;

@Keep
public class DeviceStatInfo {
    // 电池健康状态. 0:正常，1:温度异常，2:电池状态异常
    public int batteryHealth = 0;
    // 网络通信质量
    public int netWorkQuality = 0;
    // cpu占用率
    public int cpuRate = -1;
    // 电池温度
    public float temperatureInCelsius;
    // 温度增加
    public float temperatureDiffStart;
    // trtc通信rtt
    public int rtt;
    // trtc通信丢包率
    public int lostRate;
    // 经过人声预处理过的声音大小
    public float speechLevelAfterAgc;
    // 经过人声预处理过的噪音大小
    public float noiseLevelAfterAgc;
    // 累计饱和事件次数
    public long bomcnt;
    // 人声检测结果
    public int speechReliable;
    // raw音量大小
    public int rawLevel;
    /**
     * Cumulative echo residual count; DeviceStatCenter compares it with the value from three
     * updates earlier.
     */
    public long echoResidualCnt;


    /**
     * Set when echoResidualCnt grew by more than the configured threshold since three updates
     * earlier.
     */
    public boolean residualWarning = false;
    /**
     * Set when each of the last three raw levels is at or below the mute threshold.
     */
    public boolean muteWarning = false;
    public boolean largeSoundWarning = false;
    public boolean smallSoundWarning = false;
    public boolean largeNoiseWarning = false;
    /**
     * OR of the five flags above, recomputed on every audio update; the others start false and
     * change only once their windows fill.
     */
    public boolean audioWarning = false;

    @Override
    public String toString() {
        return "DeviceStatInfo{" +
                "batteryHealth=" + batteryHealth +
                ", netWorkQuality=" + netWorkQuality +
                ", cpuRate=" + cpuRate +
                ", temperatureInCelsius=" + temperatureInCelsius +
                ", temperatureDiffStart=" + temperatureDiffStart +
                ", rtt=" + rtt +
                ", lostRate=" + lostRate +
                ", speechLevelAfterAgc=" + speechLevelAfterAgc +
                ", noiseLevelAfterAgc=" + noiseLevelAfterAgc +
                ", bomcnt=" + bomcnt +
                ", speechReliable=" + speechReliable +
                ", rawLevel=" + rawLevel +
                ", echoResidualCnt=" + echoResidualCnt +
                ", residualWarning=" + residualWarning +
                ", muteWarning=" + muteWarning +
                ", largeSoundWarning=" + largeSoundWarning +
                ", smallSoundWarning=" + smallSoundWarning +
                ", largeNoiseWarning=" + largeNoiseWarning +
                ", audioWarning=" + audioWarning +
                '}';
    }
}
