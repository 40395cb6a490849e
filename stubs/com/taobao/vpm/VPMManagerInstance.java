// Stand-in for the video performance monitor SDK's entry (com.taobao.vpm.VPMManagerInstance): it
// makes monitoring sessions and hands their heartbeat on to one listener. The monitor's native
// engine is not in this build, so no session can be made: createSession answers null, as the SDK
// does when its engine failed to load, and no heartbeat ever comes.
package com.taobao.vpm;

import java.util.Map;

public class VPMManagerInstance {
    private static final VPMManagerInstance sInstance = new VPMManagerInstance();

    public interface VPMSessionListener {
        void onHeartBeat(Map<String, String> info);
    }

    public static VPMManagerInstance getInstance() {
        return sInstance;
    }

    public VPMSession createSession() {
        return null;
    }

    public void closeSession(VPMSession session) {
    }

    public void registerVPMSessionListener(VPMSessionListener listener) {
    }

    public void unregisterVPMSessionListener() {
    }
}
