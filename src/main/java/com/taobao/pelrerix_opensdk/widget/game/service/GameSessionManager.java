/*
 * Holds the current live push session for the whole process, shared by the service's starter, its
 * teardown and the screen receiver, with synchronized access.
 */
package com.taobao.pelrerix_opensdk.widget.game.service;

import com.taobao.tblive_opensdk.common.LivePushControl;

public class GameSessionManager {
    private LivePushControl liveSession;

    private GameSessionManager() {

    }

    public static GameSessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized LivePushControl getLiveSession() {
        return liveSession;
    }

    public synchronized void setLiveSession(LivePushControl liveSession) {
        this.liveSession = liveSession;
    }

    /**
     * The holder class creates the single instance on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final GameSessionManager INSTANCE = new GameSessionManager();
    }
}
