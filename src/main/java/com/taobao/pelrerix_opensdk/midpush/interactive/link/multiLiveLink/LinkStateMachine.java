/*
 * Tracks one link slot as it moves from idle through calling or loading to linked. It also holds
 * the user the slot targets, an enabled flag and the time the link was marked up. Callers drive it
 * with startCall or startLoading, then markLinked once the remote side is ready, and reset to go
 * back to idle.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;

public class LinkStateMachine {

    /**
     * State codes are plain ints, and the public state field can also be written directly.
     */
    public static final int STATE_IDLE = 17;
    public static final int STATE_CALLING = 18;
    public static final int STATE_REJECTED = 19;
    public static final int STATE_ERROR = 20;
    public static final int STATE_LOADING = 21;
    public static final int STATE_LINKED = 22;
    public static final int STATE_RECALL = 23;

    public int linkType;
    public int state = STATE_IDLE;
    private boolean enabled = false;
    private boolean remoteReady = false;
    private boolean localReady = false;
    /**
     * Stays -1 until markLinked records the wall-clock time in milliseconds; reset sets it back to
     * -1.
     */
    private long connectedTime = -1;

    private LiveLinkageSpecificuserInfo linkUser;

    public LinkStateMachine(int linkType) {
        this.linkType = linkType;
        this.state = STATE_IDLE;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getState() {
        return state;
    }

    /**
     * A link type of -1 means there is no limit.
     */
    public boolean isUnlimited() {
        return linkType == -1;
    }

    public void startCall(LiveLinkageSpecificuserInfo user) {
        linkUser = user;
        state = STATE_CALLING;
    }

    public void startLoading(LiveLinkageSpecificuserInfo user) {
        linkUser = user;
        state = STATE_LOADING;
    }

    public LiveLinkageSpecificuserInfo getLinkUser() {
        return linkUser;
    }

    /**
     * Sets LINKED at once, without waiting for localReady.
     */
    public void markLinked() {
        remoteReady = true;
        state = STATE_LINKED;
        connectedTime = System.currentTimeMillis();
    }

    public void onLocalReady() {
        localReady = true;
        updateLinked();
    }

    /**
     * Moves to LINKED only when both readiness flags are set.
     */
    private void updateLinked() {
        if (remoteReady && localReady) {
            state = STATE_LINKED;
        }
    }

    public void reset() {
        linkUser = null;
        remoteReady = false;
        remoteReady = false;
        enabled = false;
        connectedTime = -1;
        state = STATE_IDLE;
    }

    public void markLoading() {
        state = STATE_LOADING;
    }
}
