package com.taobao.taopai.clip;

import java.util.concurrent.TimeUnit;

/**
 * One recorded clip: the video file it was written to and how long it runs.
 */
public class ClipSegment {
    public String videoFile;
    public long durationMs;
    /** 1 / the record speed: a clip recorded at speed 2 runs half as long on the timeline. */
    public float timeScale = 1f;

    public long getDurationMicros() {
        return TimeUnit.MILLISECONDS.toMicros((long) (durationMs * timeScale));
    }

    /** The duration in seconds, used as the clip's weight on the timeline. */
    public float getDurationSeconds() {
        return durationMs * timeScale / 1000f;
    }
}
