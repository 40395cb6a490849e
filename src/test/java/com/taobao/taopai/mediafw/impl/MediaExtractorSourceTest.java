/*
 * Registers a video track and an audio track for one path in Robolectric's MediaExtractor shadow,
 * then sets that path on MediaExtractorSource. Each track, in the order it was added, must show up
 * as an input port with the same index and carry its format. No port exists past the last track.
 */
package com.taobao.taopai.mediafw.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.NodeContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** The transcoder's demuxer: it opens the source and shows one input port per track, as the transcoder scans them. */
@RunWith(RobolectricTestRunner.class)
public class MediaExtractorSourceTest {

    /**
     * A node context that ignores errors, state and events, lets every thread check pass, and runs
     * posted work at once on the calling thread. As a result, anything the source posts has
     * finished before the call that posted it returns.
     */
    private static final NodeContext HOST = new NodeContext() {
        @Override public String getName() { return "demuxer"; }
        @Override public int getId() { return 0; }
        @Override public void setId(int id) { }
        @Override public String getTag() { return "demuxer"; }
        @Override public void setTag(int type) { }
        @Override public void checkThread() { }
        @Override public void post(Runnable runnable) { runnable.run(); }
        @Override public void reportError(Throwable throwable, int errorCode) { }
        @Override public void setState(MediaNode.State state) { }
        @Override public void postEvent(int what, int arg0) { }
        @Override public void postMessage(int what) { }
        @Override public void setPlaybackRate(float rate) { }
    };

    @Test
    public void eachTrackOfTheSourceIsAnInputPortWithItsFormat() throws Exception {
        String path = "/sdcard/clip.mp4";
        // The 16 bytes are the track's sample data, and the order of the addTrack calls sets the
        // track indexes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
            MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[16]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
            MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[16]);

        MediaExtractorSource source = new MediaExtractorSource(HOST, Looper.getMainLooper());
        source.setDataSource(path);

        assertNotNull(source.getInputPort(0));
        assertNotNull(source.getInputPort(1));
        // Index 2 is past the two tracks, so there is no port for it.
        assertNull(source.getInputPort(2));
        assertEquals("video/avc", source.getTrackFormat(0).getString(MediaFormat.KEY_MIME));
        assertEquals("audio/mp4a-latm", source.getTrackFormat(1).getString(MediaFormat.KEY_MIME));
    }
}
