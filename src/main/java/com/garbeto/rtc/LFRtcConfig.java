/*
 * Mutable settings object passed to joinChannel. Its defaults give a non-interactive, non-loop
 * audience role with an empty JSON string, which LFCommonEngineImpl skips. That engine reads role,
 * logLevel, interactive, isLoop, jSonStringTBAVParams and broadcasterConfig, and may rewrite role.
 */
package com.garbeto.rtc;

public class LFRtcConfig {
    /**
     * 选择角色，互动模式
     * 主播=1，观众=2
     */
    public int role = 2;

    /**
     * 是否 互动模式？ 默认 关闭
     */
    public Boolean interactive = false;


    /**
     * log等级
     */
    public int logLevel = 0;

    /**
     * 推流控制token
     */
    public String LiveCtrlToken = "";


    /**
     * 扩展参数json
     */
    public String extensionParamsJson = "";

    /**
     * 循环模式，默认false
     */
    public Boolean isLoop = false;

    /**
     * 码率\gop参数配置
     */
    public String jSonStringTBAVParams = "";

    /**
     * 主播端的配置
     */
    public LFRtcBroadcasterConfiguration broadcasterConfig = new LFRtcBroadcasterConfiguration();
    /**
     * 观众端的配置
     */
    public LFRtcAudienceConfiguration audienceConfig = new LFRtcAudienceConfiguration();
}
