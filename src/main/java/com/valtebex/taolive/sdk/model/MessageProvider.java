package com.valtebex.taolive.sdk.model;

import android.text.TextUtils;

import com.taobao.taolive.sdk.utils.TaoLiveConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The message center of a live room that is not a replay: it also polls the CDN when the room has
 * a CDN address (isEnableCDN), for the push types the config names ("10015,10101" by default).
 */
public class MessageProvider extends MessageCenter {
    protected String topic;
    protected String channel;
    protected boolean isNextLive;

    public MessageProvider(int bizScene, String topic, String anchorSideKey, String channel, boolean suppressChat,
                           boolean fetchHistory, boolean fetchOnline, boolean isNextLive, boolean nickMasked,
                           boolean isEnableCDN, MessageListener listener) {
        super(bizScene, topic, anchorSideKey, suppressChat, fetchHistory, fetchOnline, nickMasked, listener);
        this.topic = topic;
        this.channel = channel;
        this.isNextLive = isNextLive;
        this.running = isEnableCDN;
        String types = TaoLiveConfig.getCDNPMType();
        this.pollTypes = TextUtils.isEmpty(types) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(types.split(",")));
    }

    /** The older chat path: the room's chat so far, fetched once and handed on as one list. */
    public void pullChatMessage() {
        fetchHistoryMessages();
    }
}
