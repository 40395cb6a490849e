package com.alibaba.android.split.core.splitinstall;

import android.app.PendingIntent;

import java.util.List;

/** The state of one split install session, as its broadcasts and the install service report it. */
public abstract class SplitSessionState {
    public abstract int getSessionId();

    /** The session status (5 installed, 6 failed, 7 cancelled, ...). */
    public abstract int getStatus();

    public abstract int getErrorCode();

    public abstract long getBytesDownloaded();

    public abstract long getTotalBytesToDownload();

    public abstract List<String> getModuleNames();

    public abstract List<String> getLanguages();

    public abstract PendingIntent getResolutionIntent();

    abstract List getSplitFileIntents();
}
