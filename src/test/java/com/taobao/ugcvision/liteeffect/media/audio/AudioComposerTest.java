/*
 * Runs the audio composer against fake media. Robolectric's extractor shadow serves raw 16-bit
 * little-endian PCM for each source path, and a pass-through codec config copies input to output
 * for both the test decoder and the AAC encoder. As a result, the bytes after each ADTS header are
 * the mixed PCM itself. One test checks the mixing of a mono and a stereo source, with clipping
 * and with removal of the decoded PCM files. The other checks that a final partial read is padded
 * with zeros.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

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
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioComposerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Buffers are 16384 bytes, and the handler copies each input buffer unchanged, so the decoded
     * and encoded data are identical to the PCM fed in.
     */
    private static final ShadowMediaCodec.CodecConfig PASS_THROUGH =
            new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in));

    /**
     * No file is created at this path; the shadow extractor answers for the path with the given
     * track and samples.
     */
    private AudioWrapper source(String name, int channels, short... samples) {
        String path = new File(folder.getRoot(), name).getPath();
        // Each sample takes two bytes, in little-endian order to match the order the assertions
        // read the output in.
        ByteBuffer pcm = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : samples) {
            pcm.putShort(s);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat("audio/x-test", 44100, channels), pcm.array());
        AudioWrapper wrapper = new AudioWrapper();
        wrapper.src = path;
        return wrapper;
    }

    @Test
    public void monoAndStereoSourcesAreMixedIntoAdtsAac() throws Exception {
        ShadowMediaCodec.addDecoder("audio/x-test", PASS_THROUGH);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, PASS_THROUGH);
        AudioWrapper voice = source("voice.mp4", 1, (short) 1000, (short) 2000);
        AudioWrapper music = source("music.mp3", 2, (short) 500, (short) 500, (short) 32000, (short) 32000);
        String out = new File(folder.getRoot(), "out.m4a").getPath();

        assertTrue(new AudioComposer(Arrays.asList(voice, music), out, 30000, false).convert());

        byte[] aac = Files.readAllBytes(new File(out).toPath());
        // 0xFF 0xF9 is the ADTS sync word with no CRC, which makes the header 7 bytes; that is why
        // the payload is read from offset 7.
        assertEquals((byte) 0xFF, aac[0]);
        assertEquals((byte) 0xF9, aac[1]);
        // The mono voice is doubled to stereo and added to the music, clipped at the 16-bit top.
        ByteBuffer first = ByteBuffer.wrap(aac, 7, 8).order(ByteOrder.LITTLE_ENDIAN);
        short[] mixed = {first.getShort(), first.getShort(), first.getShort(), first.getShort()};
        // Frame one is 1000 + 500 on each channel. Frame two is 2000 + 32000 = 34000, which is
        // clipped to 32767.
        assertArrayEquals(new short[]{1500, 1500, 32767, 32767}, mixed);
        // The decoded pcm files are removed once the AAC is written.
        assertFalse(new File(voice.pcmPath).exists());
    }

    /** A source's last, short read is followed by silence, not by what the read before it left. */
    @Test
    public void aShortLastReadIsFollowedBySilence() throws Exception {
        ShadowMediaCodec.addDecoder("audio/x-test", PASS_THROUGH);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, PASS_THROUGH);
        // 4098 stereo samples make 8196 bytes, which is two samples more than one 8192-byte frame.
        short[] samples = new short[4098];
        Arrays.fill(samples, (short) 1000);
        String out = new File(folder.getRoot(), "out.m4a").getPath();

        assertTrue(new AudioComposer(Arrays.asList(source("music.mp3", 2, samples)), out, 30000, false).convert());

        byte[] aac = Files.readAllBytes(new File(out).toPath());
        // The offset skips the first header, its 8192-byte payload and the second header, so the
        // slice is the second frame's PCM; only its first 4 bytes came from the source.
        ByteBuffer second = ByteBuffer.wrap(aac, 7 + 8192 + 7, 8192).slice().order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1000, second.getShort(2));
        // Byte 4 is the first byte past the short read, and it must be zero rather than a 1000
        // left over from the previous full buffer.
        assertEquals(0, second.getShort(4));
    }
}
