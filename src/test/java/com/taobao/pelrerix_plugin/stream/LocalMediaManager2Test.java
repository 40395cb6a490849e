/*
 * Plays a fake clip through LocalMediaManager2. Robolectric's extractor shadow serves one AAC
 * track of eight bytes for the file's path, and a decoder shadow copies each input buffer to its
 * output, so the decoded audio equals the samples. The listener refuses the first audio buffer by
 * calling requestMoreData and keeps every later one. The test then drains audio until the manager
 * reports completion.
 */
package com.taobao.pelrerix_plugin.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local video's audio reaches the mixer; a buffer the mixer can't take yet comes again; a file
 * that doesn't loop ends completed.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaManager2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The shadows keep tracks and codecs in static registries, so they are cleared after each test
     * to keep one test's clip out of the next.
     */
    @After
    public void clear() {
        ShadowMediaCodec.clearCodecs();
        ShadowMediaExtractor.reset();
    }

    @Test
    public void audioIsHandedOnAndRefusedDataComesAgain() throws Exception {
        File file = folder.newFile("clip.mp4");
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, samples);
        // Both buffers are 64 bytes, room enough for the eight-byte track.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));

        final List<byte[]> taken = new CopyOnWriteArrayList<>();
        // One-element array used as a counter the anonymous listener can change.
        final int[] offered = {0};
        final LocalMediaManager2 manager = new LocalMediaManager2();
        manager.setListener(new LocalMediaListener() {
            @Override public void onPlaybackReset(boolean success) { }
            @Override public void onVideoFormatChanged(MediaFormat f, boolean reset) { }
            @Override public void onAudioFormatChanged(MediaFormat f) { }
            @Override public void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
                // The first call (count 0, then 1) asks for the same data again and returns
                // without reading. The second call (count 1) copies the remaining bytes.
                if (offered[0]++ == 0) {
                    manager.requestMoreData();
                    return;
                }
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                taken.add(bytes);
            }
            @Override public void onCompleted() { }
        });
        manager.setDataSource(file.getPath());
        manager.setSurfaceTexture(null);
        manager.awaitReady(2000);
        // At most 50 rounds of 20 ms, about one second, for the manager to reach STATE_COMPLETED.
        for (int i = 0; i < 50 && manager.getState() != LocalMediaManager2.STATE_COMPLETED; i++) {
            manager.drainAudio();
            Thread.sleep(20);
        }
        // the file doesn't loop: after its last buffer it is completed
        assertEquals(LocalMediaManager2.STATE_COMPLETED, manager.getState());
        // Two offers means the refused buffer was offered once more and then taken whole.
        assertEquals(2, offered[0]);
        assertEquals(1, taken.size());
        assertArrayEquals(samples, taken.get(0));
        manager.release();
    }
}
