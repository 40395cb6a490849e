/*
 * Abstract export job, configured through setters for output, mode and listeners, then started or
 * cancelled, with its progress readable as a float.
 */
package com.taobao.tixel.api.recorder;

import java.io.File;

public abstract class ExportJob {
    /*
     * result codes
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_ERROR = -5;

    public static final int RESULT_CANCELLED = -4;

    /**
     * ID_MUXER shares the value 0 with RESULT_SUCCESS, so a bare int doesn't show which set of
     * constants it comes from.
     */
    public static final int ID_MUXER = 0;

    public static final int ID_VIDEO_COMPOSITOR = 1;

    public abstract void start();

    public abstract void setMode(int mode);

    public abstract void setMessageListener(ResultCallback<ExportJob, String> messageListener);

    public abstract void setProgressListener(ProgressCallback<ExportJob> progressListener);

    public abstract void setOutput(File file);

    public abstract void cancel();

    public abstract void setFailureListener(ResultCallback<ExportJob, Throwable> failureListener);

    public abstract float getProgress();
}
