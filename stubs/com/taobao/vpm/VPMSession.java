// Stand-in for a monitoring session of the video performance monitor SDK (com.taobao.vpm.VPMSession):
// it is fed sampled video and audio frames between start and stop. The SDK's engine is not in this
// build (VPMManagerInstance makes no session), so these calls do nothing.
package com.taobao.vpm;

import java.util.Map;

public class VPMSession {
    public void setUserStatMap(Map<String, String> userStatMap) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void feedVideoFrameToFrame(int format, byte[] data, int width, int height) {
    }

    public void feedAudioFrameToFrame(int format, byte[] data, int bytesPerFrame, int frameCount, int sampleSize) {
    }
}
