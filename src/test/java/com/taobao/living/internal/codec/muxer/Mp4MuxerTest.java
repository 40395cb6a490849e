/*
 * Points Mp4Muxer at a path inside a folder that does not exist, starts it, and hands it one video
 * format and one audio format. The test passes if both callbacks and stop return without throwing.
 */
package com.taobao.living.internal.codec.muxer;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recording muxer is built once both encoder formats have arrived. */
@RunWith(RobolectricTestRunner.class)
public class Mp4MuxerTest {

    @Test
    public void anOutputFileThatCannotBeOpenedDoesNotCrashTheFormatCallbacks() {
        Mp4Muxer muxer = new Mp4Muxer();
        muxer.setFilePath("/no/such/folder/record.mp4");
        muxer.start();
        muxer.onVideoFormat(MediaFormat.createVideoFormat("video/avc", 368, 640));
        muxer.onAudioFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));
        muxer.stop();
    }
}
