/*
 * Measures the time from a compositor start to each available frame and logs it in seconds under
 * FirstFrame, through a MissionTracker tied to the shared TRACKER.
 */
package com.taobao.taopai.tracking.session;

import android.os.SystemClock;

import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.tracking.CompositorSink;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.MissionTracker;
import com.taobao.taopai.tracking.TrackerConstants;

public class FirstFrameTracker implements CompositorSink {

    public static final String ACTION_FIRST_FRAME = "FirstFrame";
    private long startTime;
    private Mission reporter;

    public FirstFrameTracker(Session session) {
        reporter = new MissionTracker(session, TrackerConstants.TRACKER);
    }

    @Override
    public void onStart() {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the span.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onFrameAvailable() {
        // Milliseconds divided by 1000, so 1250 ms logs "1.25"; every frame logs a value, and a
        // frame before onStart is measured from 0.
        float firstFrameSpan = 1F * (SystemClock.elapsedRealtime() - startTime) / 1000;
        reporter.logDebugWithValue(ACTION_FIRST_FRAME, String.valueOf(firstFrameSpan));
    }
}
