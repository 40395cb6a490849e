// Stand-in for the RTC SDK's definitions (com.taobao.trtc.api.TrtcDefines): the data records that
// the SDK and its callers pass each other (stats, peers, audio parameters, freeze requests).
package com.taobao.trtc.api;

public class TrtcDefines {
    public static class TrtcLocalVideoStats {
        public int inputFps;
        public int sendFps;
        public int frameDropByEncoderQueue;
        public int rtt;
        public int lostRate;
    }

    public static class TrtcAudioStats {
        public long echoResidualCnt;
        public int rawLevel;
        public float speechLevelAfterAgc;
        public int speechReliable;
        public float noiseLevelAfterAgc;
        public long saturationEventCounter;
    }

    public static class TrtcLocalMediaStats {
        public int cpuRate;
        public TrtcLocalVideoStats localVideoStats;
        public TrtcAudioStats localAudioStats;
    }

    public static class TrtcPeerInfo {
        public String userId;
        /** The peer's extension, a JSON string (voice link reads its userId). */
        public String extension;
    }

    public static class TrtcDynamicAudioParams {
        /** 1 turns AI noise reduction on, 0 off. */
        public int ainsEnable;
    }

    public static class TrtcRemoteVideoFreezeInfo {
        public String remoteUserId;
        public boolean freeze;
    }
}
