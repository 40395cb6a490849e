package com.taobao.tixel.api.recorder;

/**
 * The settings a recording starts with, handed to PreviewSession.attachRenderer: RecorderModel
 * fills it, MediaCodecRecorder builds its pipeline from it.
 */
public class RecorderStartConfig {

    /** The file the muxer writes. */
    public String outputPath;

    public int audioSampleRate;

    public int audioChannelCount;

    /** The camera texture's size. */
    public int sourceWidth;

    public int sourceHeight;

    /** The encoded video's size. */
    public int targetWidth;

    public int targetHeight;

    /** The 3x3 row-major transform from the source texture to the target. */
    public final float[] transform = {
            1, 0, 0,
            0, 1, 0,
            0, 0, 1,
    };

    /** Recording speed: 2 records twice as fast, so the video plays at half its time. */
    public float speed = 1;

    /** The video bit rate; zero or less leaves the encoder's default. */
    public int videoBitRate;

    /** The scene the recording runs in, as DeviceCompat's switches take it. */
    public String scene;

    /** Whether the source is an external OES texture. */
    public boolean renderOptions;
}
