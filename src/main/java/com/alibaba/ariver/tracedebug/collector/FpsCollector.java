/*
 * Estimates frames per second by registering a Choreographer frame callback that posts itself
 * again on every frame. It counts frames and, once more than 200 ms have passed since the last
 * window began, stores the frame rate for that window. The stored value is read through
 * getLiteProcessFps.
 */
package com.alibaba.ariver.tracedebug.collector;

import android.os.Build;
import android.view.Choreographer;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.concurrent.TimeUnit;

public class FpsCollector {
    private static final String TAG = "TraceDebugLog_" + FpsCollector.class.getSimpleName();

    private long lastFrameTimeMs = 0;
    private int frameCount = 0;

    /**
     * Volatile because doFrame writes it and other threads may read it. It reads 60 until the
     * first window completes, and stopMonitor does not reset it.
     */
    volatile int mCurrentFps = 60;

    private int intervalMs = 200;

    Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            long timeMs = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
            // The first frame after a start or stop only sets the window's start time and is not
            // counted.
            if (lastFrameTimeMs > 0 ) {
                long duration = timeMs - lastFrameTimeMs;
                frameCount++;
                if (duration > intervalMs) {
                    // For example, 13 frames in a 210 ms window give 1000 * 13 / 210 = 61,
                    // truncated.
                    mCurrentFps = (int) (1000 * frameCount / duration);
                    lastFrameTimeMs = timeMs;
                    frameCount = 0;
                }
            } else {
                lastFrameTimeMs = timeMs;
            }
            if ( android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    Choreographer.getInstance().postFrameCallback(this);
                } catch (Throwable t) {
                    RVLogger.e(TAG, t.toString());
                }
            }
        }
    };

    public int getLiteProcessFps() {
        return mCurrentFps;
    }

    public void startMonitor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        try {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        } catch (Throwable  t) {
            RVLogger.e(TAG, t.toString());
        }
    }

    /**
     * Resetting the counters makes the next startMonitor begin a new window. Removing the callback
     * ends the self-posting loop.
     */
    public void stopMonitor() {
        lastFrameTimeMs = 0;
        frameCount = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            try {
                Choreographer.getInstance().removeFrameCallback(frameCallback);
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
    }
}
