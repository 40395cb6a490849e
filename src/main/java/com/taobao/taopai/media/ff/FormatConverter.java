/*
 * Translates between native media constants and Android MediaFormat values and names. It builds
 * MediaFormat objects from an X264Encoder's fields, maps channel counts, sample formats, codec ids
 * and modes to their counterparts, and names layouts and sample formats. Most unmapped inputs fall
 * back to a fixed value (0, -1, 1, null or an empty string) instead of throwing.
 */
package com.taobao.taopai.media.ff;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class FormatConverter {

    /**
     * Output order matches input order; formats without a name become "".
     */
    public static String[] toSampleFormatNames(int[] sampleFormats) {
        String[] names = new String[sampleFormats.length];

        for (int i = 0; i < sampleFormats.length; i++) {
            names[i] = sampleFormatName(sampleFormats[i]);
        }

        return names;
    }

    public static String[] toChannelLayoutNames(long[] channelLayouts) {
        String[] names = new String[channelLayouts.length];

        for (int i = 0; i < channelLayouts.length; i++) {
            names[i] = channelLayoutName(channelLayouts[i]);
        }

        return names;
    }

    public static MediaFormat toVideoFormat(X264Encoder encoder) {
        // Builds a raw-video format at the encoder's current width and height.
        MediaFormat fmt = MediaFormat.createVideoFormat("video/raw", encoder.getWidth(), encoder.getHeight());

        // The encoder's status field is read as its pixel format.
        int pixelFormat = encoder.getStatus();
        // Only a pixel format of 25 maps to color format 35; every other value stores 0.
        fmt.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            (25 == pixelFormat) ? 35 : 0
        );
        // The unconverted value is also kept under a custom key so it is not lost by the mapping
        // above.
        fmt.setInteger("ff-pixel-format", pixelFormat);

        return fmt;
    }

    public static MediaFormat toCodecFormat(X264Encoder encoder) {
        int width = encoder.getWidth();
        int height = encoder.getHeight();

        // The count field is read as a codec id; for example, 28 selects the AVC MIME type.
        int codecType = encoder.getCount();

        MediaFormat fmt = MediaFormat.createVideoFormat(
            codecMimeType(codecType),
            width,
            height
        );

        // May be null when the encoder reports a buffer size of zero.
        ByteBuffer buffer = encoder.getBuffer();
        // For H.264, the whole buffer becomes csd-0 and csd-1 gets an empty slice of the same
        // memory (limit 0); other codecs get no csd entries.
        if (AV_CODEC_ID_H264 == codecType) {
            fmt.setByteBuffer("csd-0", buffer);
            buffer = buffer.slice();
            buffer.limit(0);
            fmt.setByteBuffer("csd-1", buffer);
        }

        return fmt;
    }

    public static long toChannelLayout(int channelCount) {
        // Only 1 and 2 channels map to a layout; for example, 6 channels gives 0.
        switch (channelCount) {
            case 2:
                return AV_CH_LAYOUT_STEREO;
            case 1:
                return AV_CH_LAYOUT_MONO;
            default:
                return 0;
        }
    }

    /**
     * Names only the stereo and mono layouts; any other value gives "".
     */
    public static String channelLayoutName(long channelLayout) {
        if (AV_CH_LAYOUT_STEREO == channelLayout) {
            return "stereo";
        } else if (AV_CH_LAYOUT_MONO == channelLayout) {
            return "mono";
        } else {
            return "";
        }
    }

    /**
     * Maps 3 to 0 and 4 to 3; every other input, including 0, gives 1.
     */
    public static int toNativeMode(int androidDeviceMode) {
        switch (androidDeviceMode) {
            case 3:
                return 0;
            case 4:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Only the 16-bit signed format is named; U8 and FLT give "".
     */
    public static String sampleFormatName(int format) {
        if (AV_SAMPLE_FMT_S16 == format) {
            return "s16";
        } else {
            return "";
        }
    }

    /**
     * Unknown ids give null, which toCodecFormat would pass on as the MIME type.
     */
    public static String codecMimeType(int codecId) {
        String mime;

        switch (codecId) {
            case AV_CODEC_ID_AAC:
                mime = MediaFormat.MIMETYPE_AUDIO_AAC;
                break;
            case AV_CODEC_ID_H264:
                mime = MediaFormat.MIMETYPE_VIDEO_AVC;
                break;
            case AV_CODEC_ID_HEVC:
                mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                break;
            default:
                mime = null;
                break;
        }

        return mime;
    }

    /**
     * Maps 2 to 1, 3 to 0 and 4 to 3; any other value, such as 0 or 1, gives -1.
     */
    public static int fromNativeMode(int nativeMode) {
        int mode;

        switch (nativeMode) {
            case 2:
                mode = 1;
                break;
            case 3:
                mode = 0;
                break;
            case 4:
                mode = 3;
                break;
            default:
                mode = -1;
                break;
        }

        return mode;
    }

    /**
     * The FFmpeg sample format of an Android PCM encoding (AudioFormat.ENCODING_PCM_*): 8-bit
     * unsigned, 16-bit signed, float; any other encoding gives -1 (AV_SAMPLE_FMT_NONE).
     */
    public static int toSampleFormat(int pcmEncoding) {
        switch (pcmEncoding) {
            case android.media.AudioFormat.ENCODING_PCM_8BIT:
                return AV_SAMPLE_FMT_U8;
            case android.media.AudioFormat.ENCODING_PCM_16BIT:
                return AV_SAMPLE_FMT_S16;
            case android.media.AudioFormat.ENCODING_PCM_FLOAT:
                return AV_SAMPLE_FMT_FLT;
            default:
                return -1;
        }
    }

    /**
     * These values are compared with numbers returned by native code, as in toCodecFormat, so they
     * must equal the native side's values.
     */
    public static final int AV_SAMPLE_FMT_U8 = 0;

    public static final int AV_SAMPLE_FMT_FLT = 3;

    public static final int AV_SAMPLE_FMT_S16 = 1;

    public static final long AV_CH_LAYOUT_MONO = 4;

    public static final long AV_CH_LAYOUT_STEREO = 3;

    public static final int AV_CODEC_ID_H264 = 28;

    public static final int AV_CODEC_ID_HEVC = 174;

    public static final int AV_CODEC_ID_AAC = 0x15002;
}
