/*
 * Opens the recorder's microphone track with a 44100 Hz mono raw hint. When the track is enabled,
 * it must become ready, announce its format once, and feed PCM through the sink when a main-looper
 * task runs; closing it makes it not ready again. When disabled, adding the track leaves no format
 * and the track is not ready.
 */
package com.taobao.taopai.mediafw.impl.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The recorder's microphone track: with the permission it opens the microphone for the hinted format and feeds PCM to the recorder's reader; without it there is no audio track. */
@RunWith(RobolectricTestRunner.class)
public class AudioPipelineTest {

    private static MediaFormat hint() {
        return MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 1);
    }

    @Test
    public void theMicrophoneFeedsTheRecordersReader() {
        AudioPipeline track = new AudioPipeline(null, new Handler(Looper.getMainLooper()));
        List<MediaFormat> formats = new ArrayList<>();
        track.setFormatListener((t, format) -> formats.add(format));
        // setEnabled is what stands for the microphone permission here; with it on, addTrack makes
        // the track ready.
        track.setEnabled(true);
        track.addTrack(0, hint());
        assertTrue(track.isReady());
        assertEquals(1, formats.size());
        assertEquals(44100, track.getFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE));

        track.prepare();
        ByteBuffer buffer = ByteBuffer.allocateDirect(2048);
        int[] read = {0};
        // Negative returns from readSample count as 0. The single task that runs must read 2048
        // bytes, the full size of the buffer.
        track.setSink(reader -> read[0] += Math.max(0, reader.readSample(buffer)));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(2048, read[0]);

        track.close();
        assertFalse(track.isReady());
    }

    @Test
    public void withoutThePermissionThereIsNoAudioTrack() {
        AudioPipeline track = new AudioPipeline(null, new Handler(Looper.getMainLooper()));
        // Disabled, as without the permission, adding the track leaves no format behind.
        track.setEnabled(false);
        track.addTrack(0, hint());
        assertFalse(track.isReady());
        assertNull(track.getFormat());
    }
}
