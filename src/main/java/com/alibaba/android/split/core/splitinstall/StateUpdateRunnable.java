/*
 * A main-thread task posted by SplitInstallListenerRegistry. When it runs, it builds a new
 * SplitInstallSessionState from the captured session. The id, byte progress, module names,
 * languages, resolution intent and split-file intents are copied over, while the status and error
 * values are replaced with the ones given to the constructor. It then logs that state and
 * dispatches it to the listener.
 */
package com.alibaba.android.split.core.splitinstall;

import android.os.Parcelable;
import android.util.Log;

import com.alibaba.android.split.core.listener.SplitStateUpdateManager;

import java.util.ArrayList;

final class StateUpdateRunnable implements Runnable {

    private SplitStateUpdateManager listener;
    private SplitSessionState sessionState;

    private int status;
    private final int errorCode;
    private int errorType;

    public StateUpdateRunnable(SplitStateUpdateManager listener, SplitSessionState sessionState,
                               int status, int errorCode, int errorType) {
        this.listener = listener;
        this.sessionState = sessionState;

        this.status = status;
        this.errorCode = errorCode;
        this.errorType = errorType;
    }

    @Override
    public void run() {
        // The fields go to the state constructor as errorType then errorCode, so this.errorCode
        // becomes errorType and this.errorType becomes errorCode. The cast needs the split-file
        // intents to be an ArrayList or null.
        SplitInstallSessionState installSessionState = new SplitInstallSessionState(
                sessionState.getSessionId(), this.status, this.errorCode, this.errorType,
                sessionState.getBytesDownloaded(), sessionState.getTotalBytesToDownload(), sessionState.getModuleNames(),
                sessionState.getLanguages(), sessionState.getResolutionIntent(), (ArrayList<Parcelable>) sessionState.getSplitFileIntents());
        Log.e("StateUpdateRunnable", "onStateUpdate: " + installSessionState.toString());
        // Listeners receive the rebuilt state, never the original sessionState object.
        this.listener.dispatchState(installSessionState);
    }
}
