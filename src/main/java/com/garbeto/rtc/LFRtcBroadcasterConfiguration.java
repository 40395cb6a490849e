package com.garbeto.rtc;

/**
 * 主播端的配置：推流的 token 和 lapi 地址（加入频道时交给 StreamInfo）
 */
public class LFRtcBroadcasterConfiguration {
    public String token = "";

    public String lapiUrl = "";
}
