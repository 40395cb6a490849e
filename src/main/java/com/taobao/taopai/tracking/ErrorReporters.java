package com.taobao.taopai.tracking;

/**
 * Where the media pipeline and the compositors get their error reporter: the process-wide one,
 * {@link TrackerConstants#TRACKER}.
 */
public final class ErrorReporters {
    private ErrorReporters() {
    }

    public static ErrorReporter getDefault() {
        return TrackerConstants.TRACKER;
    }
}
