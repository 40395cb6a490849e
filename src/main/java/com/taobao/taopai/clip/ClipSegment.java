package com.taobao.taopai.clip;

import java.util.concurrent.TimeUnit;

/**
 * One recorded clip: the video file it was written to and how long it runs.
 */
public class ClipSegment {
    public String videoFile;
    public long durationMs;

    public long getDurationMicros() {
        return TimeUnit.MILLISECONDS.toMicros(durationMs);
    }

    /** The duration in seconds, used as the clip's weight on the timeline. */
    public float getDurationSeconds() {
        return durationMs / 1000f;
    }
}
