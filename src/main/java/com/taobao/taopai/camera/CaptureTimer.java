/*
 * Reports camera timing to an ErrorReporter. It sends the time from construction to the first
 * preview, once per instance, and capture durations supplied by the caller. The static firstReport
 * flag is shared by all instances, so only the first preview report sends is_first "1".
 */
package com.taobao.taopai.camera;

import android.os.SystemClock;

import com.taobao.taopai.tracking.ErrorReporter;

public class CaptureTimer {
    private ErrorReporter tracker;
    private long startTime;
    private boolean reported = false;
    private static boolean firstReport = true;

    public CaptureTimer(ErrorReporter tracker) {
        this.tracker = tracker;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void reportFirstPreview() {
        if (!reported) {
            reported = true;
            tracker.onDetail("camera_time",
                    String.valueOf(SystemClock.elapsedRealtime() - startTime),
                    "is_first", firstReport ? "1" : "0");
            firstReport = false;
        }
    }

    /**
     * Sends the duration it is given unchanged and keeps no state, so every call produces a
     * report.
     */
    public void reportCapture(String cameraName, long time) {
        tracker.onDetail("take_pic_time",
                String.valueOf(time),
                "camera_name", cameraName
        );
    }
}
