package com.valtebex.taolive.sdk.utils;

import com.taobao.taolive.sdk.utils.TaoLiveConfig;

/**
 * The live SDK's remote switches as the message center and the engine read them: each is the
 * matching switch of TaoLiveConfig (the "pelrerix" config group).
 */
public class FeatureSwitch2 {
    /** Delay of the stream-switch messages, in ms. */
    public static int getDelayedMsgMs() {
        return TaoLiveConfig.getSwitchStreamRandomInterval();
    }

    /** Whether a handled AI-reply message stops there (the comment secretary). */
    public static boolean isAiReplyOnly() {
        return TaoLiveConfig.getCommentSecretary();
    }

    /** Whether the chat pool is the plain queue instead of the timestamp map. */
    public static boolean isCustomCacheEnabled() {
        return TaoLiveConfig.useMsgQueue();
    }

    /** Size of the seen-uuid queue. */
    public static int getMaxCacheSize() {
        return TaoLiveConfig.getCDNQueueSize();
    }

    /** Interval of the CDN polls, in ms. */
    public static int getPollIntervalMs() {
        return TaoLiveConfig.fetchItemInterval();
    }

    /** Whether messages are polled from the CDN. */
    public static boolean isPayloadPollEnabled() {
        return TaoLiveConfig.fetchMSGFromCDN();
    }

    /** Whether goods are polled from the CDN. */
    public static boolean isGoodsPollEnabled() {
        return TaoLiveConfig.fetchItemFromCDN();
    }

    /** Whether a room whose goods come from the CDN counts as a CDN room. */
    public static boolean isItemCdnEnabled() {
        return TaoLiveConfig.fetchItemFromCDN();
    }

    /** Whether a preloaded room detail may be used. */
    public static boolean isPreloadEnabled() {
        return TaoLiveConfig.newLiveSwitch();
    }
}
