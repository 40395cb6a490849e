package com.garbeto.rtc;

/**
 * 观众端的配置（观众端目前没有可配置项）
 */
public class LFRtcAudienceConfiguration {
}
