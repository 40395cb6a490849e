/*
 * Serializable snapshot of a chat room. It holds the live session ids, the modification and server
 * times, the anchors taking part with their score, host, online and reconnect flags, and the
 * numbered seat positions with their closed state and version.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model;

import java.io.Serializable;
import java.util.List;

public class VoiceLinkChatRoomModel implements Serializable {
    public long liveId;
    public long modifiedTime;
    public List<AnchorsBean> anchors;
    public List<PositionsBean> positions;
    public long currentServerTime;
    public long hostLiveId;
    public String channelId;

    public static class AnchorsBean implements Serializable{
        public String deviceId;
        public String encodedAnchorId;
        public String avatar;
        public String nick;
        public boolean host;
        public int index;
        public int score;
        public String formatScore;
        public boolean online;
        public boolean reconnectable;

        public long liveId;
        public AnchorDataBean data;
    }

    public static class AnchorDataBean implements Serializable{
        /**
         * The track mask is kept as a raw string, and nothing here parses it.
         */
        public String tracksMask;
    }

    public static class PositionsBean implements Serializable {
        public int index;
        public String deviceId;
        public boolean closed;
        public String name;
        public int version;
    }
}
