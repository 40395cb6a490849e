/*
 * Measures how long face detection takes over a window of at least one second. It wraps a
 * frame-processor timing listener, passes every onStart and onEnd on to the delegate, and sums the
 * uptime between each pair while collecting. start() registers a one-shot listener and arms a 1500
 * ms timeout. An onStart while collecting cancels the timeout and opens or checks the window. The
 * first onStart at least windowMillis after the window opened delivers the summed time and frame
 * count to every listener; if no frame starts before the timeout, listeners get an empty result
 * instead.
 */
package com.taobao.taopai.business.session;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.pipeline.FrameProcessorBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceDetectCollector implements Handler.Callback, FrameProcessorBase.TimingListener{
    public static final int FACE_DETECT_TIMEOUT_WHAT = 110;
    public static final long FACE_DETECT_TIMEOUT = 1500;
    private final FrameProcessorBase.TimingListener delegate;

    private long lastFrameTime;
    private long totalDuration;
    private long windowStart;
    private long windowMillis = 1000;
    private int faceCount;
    private List<CollectorListener> callbacks;
    /**
     * detecting records whether the latest onStart came while collecting, so onEnd counts a frame
     * only when its matching start was also counted.
     */
    private AtomicBoolean collecting = new AtomicBoolean(false);
    private AtomicBoolean detecting = new AtomicBoolean(false);
    private boolean windowOpen = false;

    public FaceDetectCollector(FrameProcessorBase.TimingListener delegate) {
        this.callbacks = new CopyOnWriteArrayList<>();
        this.delegate = delegate;
    }


    /**
     * Built with no explicit Looper, so it binds to the Looper of the constructing thread and
     * handleMessage runs there.
     */
    private Handler handler = new Handler(this);

    public void start(CollectorListener callback) {
        collecting.set(true);
        callbacks.add(callback);
        // Keeps a single pending timeout even if start() is called again before any frame arrives.
        if(!handler.hasMessages(FACE_DETECT_TIMEOUT_WHAT)) {
            handler.sendEmptyMessageDelayed(FACE_DETECT_TIMEOUT_WHAT, FACE_DETECT_TIMEOUT);
        }
    }

    @Override
    public void onStart(long timestamp) {
        delegate.onStart(timestamp);

        if (!collecting.get()) {
            detecting.set(false);
            return;
        }
        detecting.set(true);
        handler.removeMessages(FACE_DETECT_TIMEOUT_WHAT);

        final long now = currentUptime();
        if (!windowOpen) {
            windowOpen = true;
            windowStart = now;
        }
        lastFrameTime = now;

        // Example: the window opened at 10000 ms and a frame starts at 11020 ms, so delta 1020 >=
        // 1000 closes the window; collecting is now false, so this frame's onEnd is not counted.
        checkWindow(now);
    }

    @Override
    public void onEnd(long timestamp) {
        delegate.onEnd(timestamp);

        if (collecting.get() && detecting.get()) {
            // Timing uses this class's own uptime clock; the timestamp arguments are only passed
            // on to the delegate.
            final long delta = currentUptime() - lastFrameTime;
            faceCount++;
            totalDuration += delta;
        }
    }

    private static long currentUptime() {
        return SystemClock.uptimeMillis();
    }

    private void checkWindow(long now) {
        long delta = now - windowStart;
        if (delta >= windowMillis) {
            finishCollection(delta);
            windowOpen = false;
            totalDuration = 0;
            faceCount = 0;
        }
    }

    private void finishCollection(long delta) {
        double timeNow = totalDuration;
        int countNow = faceCount;
        collecting.set(false);
        FaceDetectResult result = new FaceDetectResult(timeNow,countNow);
        for (CollectorListener listener : callbacks) {
            listener.onCollectorComplete(result);
        }
        // Listeners are dropped after one result, so a caller must call start() again to get
        // another.
        callbacks.clear();
        TixelLog.debug("FaceDetectCollector","time = "+timeNow+ "   count = "+countNow );
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == FACE_DETECT_TIMEOUT_WHAT) {
            collecting.set(false);
            for (CollectorListener listener : callbacks) {
                // The no-argument result carries time 0 and count 0.
                listener.onCollectorComplete(new FaceDetectResult());
            }
            callbacks.clear();
        }
        return false;
    }
    public interface CollectorListener {
        void onCollectorComplete(FaceDetectResult result);
    }

    public static class FaceDetectResult {
        public double time;
        public int count;

        public FaceDetectResult() {
        }

        public FaceDetectResult(double time, int count) {
            this.time = time;
            this.count = count;
        }
    }
}
