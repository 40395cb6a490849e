package com.alibaba.android.split.core.splitinstall;

import android.app.PendingIntent;
import android.os.Bundle;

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

    /**
     * Reads the state the install service or its update broadcast ("session_state") carries.
     * Missing numbers read as 0, missing lists and the intent as null.
     */
    public static SplitSessionState fromBundle(Bundle bundle) {
        return new SplitInstallSessionState(bundle.getInt("session_id"), bundle.getInt("status"),
                bundle.getInt("error_type"), bundle.getInt("error_code"),
                bundle.getLong("bytes_downloaded"), bundle.getLong("total_bytes_to_download"),
                bundle.getStringArrayList("module_names"), bundle.getStringArrayList("languages"),
                (PendingIntent) bundle.getParcelable("user_confirmation_intent"),
                bundle.getParcelableArrayList("split_file_intents"));
    }
}
