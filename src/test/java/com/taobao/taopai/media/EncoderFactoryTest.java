/*
 * Asks the recording encoder factory, set to use MediaCodec, for a codec for a text track, and
 * expects an IllegalArgumentException whose message gives the mime. The fail call catches the case
 * where createCodec returns instead of throwing.
 */
package com.taobao.taopai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recorder's encoder factory makes codecs for audio and video tracks only. */
@RunWith(RobolectricTestRunner.class)
public class EncoderFactoryTest {

    @Test
    public void aTrackThatIsNeitherAudioNorVideoIsRefused() throws Exception {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "text/vtt");
        try {
            new EncoderFactory(EncoderFactory.MODE_RECORD, EncoderFactory.FLAG_USE_MEDIA_CODEC).createCodec(format);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("mime: text/vtt", e.getMessage());
        }
    }
}
