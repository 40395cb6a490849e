/*
 * Base for download tasks, holding an integer state that starts at STATE_IDLE and an optional
 * ConvertCallback listener; subclasses implement start and getLocalFile and advance the state with
 * setState.
 */
package com.taobao.taopai.m3u8;

import java.io.File;

public abstract class DownloadTask {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCC = 2;
    public static final int STATE_FAIL = 3;

    protected ConvertCallback listener;
    private int state;

    public DownloadTask() {
        state = STATE_IDLE;
    }

    abstract public void start();

    abstract public File getLocalFile();

    /** The first generation's fetcher stop (M3U8TransVideo.stop): a running fetch is not cancelled. */
    public void stop() {
    }

    public final int getState() {
        return state;
    }

    protected final void setState(int state) {
        this.state = state;
    }

    public final void setListener(ConvertCallback callback) {
        this.listener = callback;
    }

    public boolean isDownloaded() {
        // Looks only at whether the file exists, not at the state, so a file left from an earlier
        // run counts as downloaded.
        File localFile = getLocalFile();
        return null != localFile && localFile.exists();
    }
}
