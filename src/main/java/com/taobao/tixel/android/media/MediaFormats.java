/*
 * Reads typed values from MediaFormat with fallbacks, derives cropped and display sizes, estimates
 * AVC input buffer sizes and converts colour codes between Android MediaFormat constants and the
 * numeric codes kept under the tixel and ff keys. Every typed getter funnels into getInteger,
 * getLong, getString or getFloat, which return the caller's default for a null format, an absent
 * key or a value that cannot be read as the asked type. Colour data flows two ways:
 * applyColorFromCodecConfig parses the SPS in csd-0 and writes keys that are still absent, and
 * getColorInfo later reads them, preferring the tixel keys and falling back to the Android ones.
 * parseQueryFormat builds a new format from a query string limited to three fixed key lists.
 */
package com.taobao.tixel.android.media;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.util2.MathUtils;
import com.taobao.tixel.media.ElementaryStreamSupport;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Helpers for reading and writing {@link MediaFormat} keys.
 */
public class MediaFormats {

    public static final String KEY_FF_PIXEL_FORMAT = "ff-pixel-format";

    /**
     * Holds a raw numeric transfer code on the scale toFfmpegTransfer produces, not an Android
     * COLOR_TRANSFER constant; getColorInfo reads it with 2 as the not-set value.
     */
    public static final String KEY_TIXEL_COLOR_TRANSFER_CHARCS = "tixel-color-transfer-charcs";

    /**
     * Raw primaries code on the scale toFfmpegPrimaries produces; 2 means not set, and
     * parse*ColorConfig writes it from the SPS only when absent.
     */
    public static final String KEY_TIXEL_COLOR_PRIMARIES = "tixel-color-primaries";

    /**
     * Raw colorspace code on the same scale as toFfmpegColorspace's results; getColorInfo derives
     * it from the Android colour standard when it reads 2.
     */
    public static final String KEY_TIXEL_COLOR_MODEL = "ff-colorspace";

    /**
     * These zeros are what getColorRange, getColorTransfer and getColorStandard return for an
     * absent key, and what toAndroidTransfer and toAndroidStandard return for codes they do not
     * map.
     */
    public static final int COLOR_RANGE_UNSPECIFIED = 0;

    public static final int COLOR_STANDARD_UNSPECIFIED = 0;

    public static final int COLOR_TRANSFER_UNSPECIFIED = 0;
    public static final String KEY_FILE_LENGTH = "tp-file-length";
    public static final String KEY_FRAME_COUNT = "tp-frame-count";

    /**
     * The MIME checks here and in MediaSources.applyRotation are case-sensitive prefix tests
     * against these strings.
     */
    public static final String MIMETYPE_AUDIO_PREFIX = "audio/";
    public static final String MIMETYPE_VIDEO_PREFIX = "video/";

    public static final String KEY_SAR_WIDTH = "sar-width";
    public static final String KEY_SAR_HEIGHT = "sar-height";

    /**
     * Each list fixes the parser parseQueryFormat uses for its keys, so moving a key to another
     * list changes the type stored in the format.
     */
    private static final String[] STRING_QUERY_KEYS = {
            MediaFormat.KEY_MIME,
    };

    private static final String[] FLOAT_QUERY_KEYS = {
            "tixel-bitrate-size-ratio",
    };

    private static final String[] INT_QUERY_KEYS = {
            "tixel-g",
            MediaFormat.KEY_LATENCY,
    };

    public static int getWidth(@Nullable MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_WIDTH, defaultValue);
    }

    public static int getHeight(@Nullable MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_HEIGHT, defaultValue);
    }

    public static int getRotation(@Nullable MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_ROTATION, defaultValue);
    }

    /**
     * Crop keys are read by their literal names; their right and bottom edges are inclusive, which
     * getCroppedWidth and getCroppedHeight rely on.
     */
    public static int getCropLeft(@Nullable MediaFormat format, int defaultValue) {
        return getInteger(format, "crop-left", defaultValue);
    }

    public static int getCropRight(@Nullable MediaFormat format, int defaultValue) {
        return getInteger(format, "crop-right", defaultValue);
    }

    public static int getCropTop(@Nullable MediaFormat format, int defaultValue) {
        return getInteger(format, "crop-top", defaultValue);
    }

    public static int getCropBottom(@Nullable MediaFormat format, int defaultValue) {
        return getInteger(format, "crop-bottom", defaultValue);
    }

    public static String getMimeType(@Nullable MediaFormat format, String defaultValue) {
        return getString(format, MediaFormat.KEY_MIME, defaultValue);
    }

    public static int getMaxInputSize(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_MAX_INPUT_SIZE, defaultValue);
    }

    public static int getPcmEncoding(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_PCM_ENCODING, defaultValue);
    }

    /**
     * Falls back to 16-bit PCM, the encoding assumed when the format carries none.
     */
    public static int getPcmEncoding(MediaFormat format) {
        return getPcmEncoding(format, AudioFormat.ENCODING_PCM_16BIT);
    }

    public static int getChannelMask(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_CHANNEL_MASK, defaultValue);
    }

    public static int getChannelMask(MediaFormat format) {
        return getChannelMask(format, 0);
    }

    public static int getSampleRate(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_SAMPLE_RATE, defaultValue);
    }

    public static int getSampleRate(MediaFormat format) {
        return getSampleRate(format, 0);
    }

    public static int getChannelCount(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_CHANNEL_COUNT, defaultValue);
    }

    public static int getChannelCount(MediaFormat format) {
        return getChannelCount(format, 0);
    }

    /**
     * Returns an Android COLOR_RANGE value or 0; toSignedRange turns it into 1, -1 or 0.
     */
    public static int getColorRange(MediaFormat format) {
        return getInteger(format, MediaFormat.KEY_COLOR_RANGE, COLOR_RANGE_UNSPECIFIED);
    }

    public static int getColorTransfer(MediaFormat format) {
        return getInteger(format, MediaFormat.KEY_COLOR_TRANSFER, COLOR_TRANSFER_UNSPECIFIED);
    }

    public static int getColorStandard(MediaFormat format) {
        return getInteger(format, MediaFormat.KEY_COLOR_STANDARD, COLOR_STANDARD_UNSPECIFIED);
    }

    public static long getDurationUs(MediaFormat format, long defaultValue) {
        return getLong(format, MediaFormat.KEY_DURATION, defaultValue);
    }

    /**
     * Every failure path yields defaultValue: a null format, an absent key, or format.getInteger
     * throwing because the stored value is of another type.
     */
    public static int getInteger(@Nullable MediaFormat format, String name, int defaultValue) {
        if (null == format) {
            return defaultValue;
        }

        if (!format.containsKey(name)) {
            return defaultValue;
        }

        try {
            return format.getInteger(name);
        } catch (Throwable ignored) {}

        return defaultValue;
    }

    /**
     * Same null, absent-key and failure handling as getInteger, for long values such as the
     * duration.
     */
    public static long getLong(@Nullable MediaFormat format, String name, long defaultValue) {
        if (null == format) {
            return defaultValue;
        }

        if (!format.containsKey(name)) {
            return defaultValue;
        }

        try {
            return format.getLong(name);
        } catch (Throwable ignored) {}

        return defaultValue;
    }

    /**
     * Same handling as getInteger; a key holding a number rather than a string returns
     * defaultValue.
     */
    public static String getString(@Nullable MediaFormat format, String name, String defaultValue) {
        if (null == format) {
            return defaultValue;
        }

        if (!format.containsKey(name)) {
            return defaultValue;
        }

        try {
            return format.getString(name);
        } catch (Throwable ignored) {}

        return defaultValue;
    }

    /**
     * Returns null when the format is null or the key is absent or not a string.
     */
    @Nullable
    public static String getString(@Nullable MediaFormat format, String name) {
        return getString(format, name, null);
    }

    /**
     * Same handling as getInteger, for float values.
     */
    public static float getFloat(@Nullable MediaFormat format, String name, float defaultValue) {
        if (null == format) {
            return defaultValue;
        }

        if (!format.containsKey(name)) {
            return defaultValue;
        }

        try {
            return format.getFloat(name);
        } catch (Throwable ignored) {}

        return defaultValue;
    }

    /**
     * mime must be non-null; "video/avc" matches but "Video/avc" does not.
     */
    public static boolean isVideoMime(String mime) {
        return mime.startsWith(MIMETYPE_VIDEO_PREFIX);
    }

    public static boolean isAudioMime(String mime) {
        return mime.startsWith(MIMETYPE_AUDIO_PREFIX);
    }

    /**
     * Rotations of 90 and 270 swap the axes: a 1920x1080 frame with rotation 90 and no crop keys
     * has display width 1080. Any other rotation, including 180, keeps the cropped width, and
     * missing sizes read as 0.
     */
    public static int getDisplayWidth(MediaFormat format) {
        int rotation = getRotation(format, 0);
        if (rotation == 90 || rotation == 270) {
            return getCroppedHeight(format, 0);
        } else {
            return getCroppedWidth(format, 0);
        }
    }

    /**
     * Mirror of getDisplayWidth: with rotation 270 the cropped width becomes the display height.
     */
    public static int getDisplayHeight(MediaFormat format) {
        int rotation = getRotation(format, 0);
        if (rotation == 90 || rotation == 270) {
            return getCroppedWidth(format, 0);
        } else {
            return getCroppedHeight(format, 0);
        }
    }

    /**
     * The width key is only the fallback when the crop edges fail the test below. Example:
     * crop-left 0 and crop-right 1279 give 1280 whatever the width key holds; with no crop keys
     * both read 0, right <= 0 fails, and the width key or defaultValue is returned.
     */
    public static int getCroppedWidth(MediaFormat format, int defaultValue) {
        int stride = getWidth(format, defaultValue);

        int left = getCropLeft(format, 0);
        int right = getCropRight(format, 0);

        // The crop rectangle is used when the left or top edge is not negative and the right or
        // bottom edge is strictly positive. The result is right - left + 1, since right is
        // inclusive.
        if (!(left < 0)
            && !(right <= 0))
        {
            return right - left + 1;
        }

        return stride;
    }

    /**
     * Same rule on the vertical axis: crop-top 0 and crop-bottom 719 give 720, and an absent
     * crop-bottom falls back to the height key.
     */
    public static int getCroppedHeight(MediaFormat format, int defaultValue) {
        int stride = getHeight(format, defaultValue);

        int top = getCropTop(format, 0);
        int bottom = getCropBottom(format, 0);

        if (!(top < 0)
            && !(bottom <= 0))
        {
            return bottom - top + 1;
        }

        return stride;
    }

    /**
     * Bytes in one PCM frame, one sample per channel: 16-bit stereo gives 2 * 2 = 4, while an
     * encoding toPcmBytesPerSample does not know gives 0 for any channel count.
     */
    static public int computeFrameSize(int pcmEncoding, int channels) {
        return toPcmBytesPerSample(pcmEncoding) * channels;
    }

    /**
     * The channel count is read with format.getInteger directly, not through the default-returning
     * helper, so the format must carry KEY_CHANNEL_COUNT; only the encoding falls back to 16-bit.
     */
    static public int getPcmFrameSize(MediaFormat format) {
        int encoding = MediaFormats.getPcmEncoding(format, AudioFormat.ENCODING_PCM_16BIT);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        return computeFrameSize(encoding, channels);
    }

    /**
     * Only AVC gets an estimate; every other MIME returns 0.
     */
    static public int getMaxAvcBufferSize(String mime, int width, int height, int bitRate, int inputCount) {
        switch (mime) {
        case MediaFormat.MIMETYPE_VIDEO_AVC:
            return estimateMaxBufferSize(width, height, bitRate, inputCount);
        default:
            return 0;
        }
    }

    /**
     * Returns the larger of two lookups, one keyed by macroblock count and one by macros *
     * bitrate. Example: aligned sizes 1280 and 720 give 921600 / 256 = 3600 macros, which maps to
     * 2048; with bitrate 100 the product 360000 is above 245760 and at most 522240, so 8192, and
     * the result is 8192.
     */
    static public int estimateMaxBufferSize(int width, int height, int bitrate, int inputCount) {
        int macros = MathUtils.alignUp(width, 16) * MathUtils.alignUp(height, 16) / 256;
        int bufferSizeByPictureSize = getMacroblockBufferSize(macros);
        int bufferSizeByBitRate = getBitrateBufferSize(macros * bitrate);

        return Math.max(bufferSizeByPictureSize, bufferSizeByBitRate);
    }

    /**
     * Accepts only AAC, MPEG and raw audio; any other MIME, and null, gives false.
     */
    static public boolean isSupportedAudio(@NonNull String mime) {
        if (mime == null) {
            return false;
        }

        switch (mime) {
        case MediaFormat.MIMETYPE_AUDIO_AAC:
        case MediaFormat.MIMETYPE_AUDIO_MPEG:
        case MediaFormat.MIMETYPE_AUDIO_RAW:
            return true;
        default:
            return false;
        }
    }

    /**
     * Each tixel/ff key defaults to 2, and 2 means not set, in which case the value is derived
     * from the Android colour standard or transfer. Example: no tixel keys and KEY_COLOR_STANDARD
     * BT709 give primaries 1 and colorspace 1, while an absent transfer reads 0 and maps to 2. The
     * range comes only from KEY_COLOR_RANGE.
     */
    @NonNull
    public static ColorInfo getColorInfo(@NonNull MediaFormat format) {
        int colorspace = getInteger(format, KEY_TIXEL_COLOR_MODEL, 2);
        int colorTrc = getInteger(format, KEY_TIXEL_COLOR_TRANSFER_CHARCS, 2);
        int colorPri = getInteger(format, KEY_TIXEL_COLOR_PRIMARIES, 2);

        int colorStandard = getColorStandard(format);

        if (2 == colorPri) {
            colorPri = toFfmpegPrimaries(colorStandard);
        }

        if (2 == colorspace) {
            colorspace = toFfmpegColorspace(colorStandard);
        }

        if (2 == colorTrc) {
            int colorTransfer = getColorTransfer(format);
            colorTrc = toFfmpegTransfer(colorTransfer);
        }

        // Use the signed colorRange directly
        int range = toSignedRange(getColorRange(format));
        return new ColorInfo(range, colorspace, colorPri, colorTrc);
    }

    /**
     * Only AVC and HEVC formats are changed, using the SPS in csd-0; other MIME types leave the
     * format untouched, and parse errors propagate to the caller.
     */
    public static void applyColorFromCodecConfig(@NonNull MediaFormat format) throws Exception {
        String mime = getMimeType(format, null);
        switch (mime) {
        case MediaFormat.MIMETYPE_VIDEO_AVC:
            parseAvcColorConfig(format);
            break;
        case MediaFormat.MIMETYPE_VIDEO_HEVC:
            parseHevcColorConfig(format);
            break;
        }
    }

    // Codec ids: 1 = AVC, 2 = HEVC.
    // Property ids: 1 = color range, 2 = colorspace, 3 = transfer characteristics, 4 = primaries.
    static void parseAvcColorConfig(MediaFormat format) throws IOException {
        // Integer.MAX_VALUE is passed as the fourth argument and then treated as no value, so a
        // real 0 can be told from an absent flag; non-zero becomes COLOR_RANGE_FULL and 0 LIMITED.
        // Like every write here, it is skipped when the key already exists, so values already in
        // the format win over the SPS.
        ByteBuffer sps = ElementaryStreamSupport.parseSps(1, format.getByteBuffer("csd-0"));
        int colorRange = ElementaryStreamSupport.getProperty(sps, 1, 1, Integer.MAX_VALUE);
        if ((Integer.MAX_VALUE != colorRange) && !format.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, (0 != colorRange) ? MediaFormat.COLOR_RANGE_FULL : MediaFormat.COLOR_RANGE_LIMITED);
        }

        // 2 is both the fourth argument and the not-set marker, matching getColorInfo's default,
        // so a result of 2 writes nothing.
        int colorspace = ElementaryStreamSupport.getProperty(sps, 1, 2, 2);
        if ((2 != colorspace) && !format.containsKey(KEY_TIXEL_COLOR_MODEL)) {
            format.setInteger(KEY_TIXEL_COLOR_MODEL, colorspace);
        }

        // Primaries feed two keys: the raw code under the tixel key and its Android standard
        // through toAndroidStandard, e.g. 1 becomes COLOR_STANDARD_BT709; an unmapped code stores
        // 0 there.
        int colorPri = ElementaryStreamSupport.getProperty(sps, 1, 4, 2);
        if (2 != colorPri) {
            if (!format.containsKey(KEY_TIXEL_COLOR_PRIMARIES)) {
                format.setInteger(KEY_TIXEL_COLOR_PRIMARIES, colorPri);
            }

            if (!format.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                format.setInteger(MediaFormat.KEY_COLOR_STANDARD, toAndroidStandard(colorPri));
            }
       }

        // Transfer follows the same pattern: 16 is stored raw and as COLOR_TRANSFER_ST2084, and a
        // code toAndroidTransfer does not map stores 0 in KEY_COLOR_TRANSFER.
        int colorTransferCharcs = ElementaryStreamSupport.getProperty(sps, 1, 3, 2);
        if (2 != colorTransferCharcs) {
            if (!format.containsKey(KEY_TIXEL_COLOR_TRANSFER_CHARCS)) {
                format.setInteger(KEY_TIXEL_COLOR_TRANSFER_CHARCS, colorTransferCharcs);
            }

            if (!format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, toAndroidTransfer(colorTransferCharcs));
            }
        }
    }

    /**
     * Same steps and write-only-if-absent rule as parseAvcColorConfig, with codec id 2 for both
     * the SPS parse and every property lookup.
     */
    static void parseHevcColorConfig(MediaFormat format) throws IOException {
        ByteBuffer sps = ElementaryStreamSupport.parseSps(2, format.getByteBuffer("csd-0"));
        int colorRange = ElementaryStreamSupport.getProperty(sps, 2, 1, Integer.MAX_VALUE);
        if ((Integer.MAX_VALUE != colorRange) && !format.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, (0 != colorRange) ? MediaFormat.COLOR_RANGE_FULL : MediaFormat.COLOR_RANGE_LIMITED);
        }

        int colorspace = ElementaryStreamSupport.getProperty(sps, 2, 2, 2);
        if ((2 != colorspace) && !format.containsKey(KEY_TIXEL_COLOR_MODEL)) {
            format.setInteger(KEY_TIXEL_COLOR_MODEL, colorspace);
        }

        int colorPri = ElementaryStreamSupport.getProperty(sps, 2, 4, 2);
        if (2 != colorPri) {
            if (!format.containsKey(KEY_TIXEL_COLOR_PRIMARIES)) {
                format.setInteger(KEY_TIXEL_COLOR_PRIMARIES, colorPri);
            }

            if (!format.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                format.setInteger(MediaFormat.KEY_COLOR_STANDARD, toAndroidStandard(colorPri));
            }
       }

        int colorTransferCharcs = ElementaryStreamSupport.getProperty(sps, 2, 3, 2);
        if (2 != colorTransferCharcs) {
            if (!format.containsKey(KEY_TIXEL_COLOR_TRANSFER_CHARCS)) {
                format.setInteger(KEY_TIXEL_COLOR_TRANSFER_CHARCS, colorTransferCharcs);
            }

            if (!format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, toAndroidTransfer(colorTransferCharcs));
            }
        }
    }

    /**
     * Copies a key only when the destination lacks it and the source has it, so destination values
     * are never overwritten; each key is read and written as an integer.
     */
    public static void copyColorFields(MediaFormat destination, MediaFormat source) {
        String[] fields = new String[]{
            MediaFormat.KEY_COLOR_RANGE,
            MediaFormat.KEY_COLOR_STANDARD,
            MediaFormat.KEY_COLOR_TRANSFER,

            KEY_TIXEL_COLOR_MODEL,

            KEY_TIXEL_COLOR_PRIMARIES,
            KEY_TIXEL_COLOR_TRANSFER_CHARCS,
        };
        for (String key : fields) {
            if (!destination.containsKey(key) && source.containsKey(key)) {
                destination.setInteger(key, source.getInteger(key));
            }
       }
    }

    /**
     * Parses the supported keys from a query string
     */
    @Nullable
    public static MediaFormat parseQueryFormat(@Nullable String queryString) {
        if (null == queryString) {
            return null;
        }

        // The leading "?" makes the whole string the URI's query part so getQueryParameter can
        // find keys; e.g. "mime=video/avc&tixel-g=30" yields the MIME string and the integer 30.
        Uri uri = Uri.parse("?" + queryString);
        if (null == uri) {
            return null;
        }

        // A query with none of the listed keys returns this empty format, not null.
        MediaFormat format = new MediaFormat();

        String value;

        for (String key : STRING_QUERY_KEYS) {
            value = uri.getQueryParameter(key);
            if (value != null) {
                format.setString(key, value);
            }
        }

        // Values that fail to parse are dropped without error: tixel-g=abc leaves that key unset
        // while the other keys are still read.
        for (String key : INT_QUERY_KEYS) {
            value = uri.getQueryParameter(key);
            if (value != null) {
                try {
                    int intValue = Integer.parseInt(value);
                    format.setInteger(key, intValue);
                } catch (Throwable ignored) {}
            }
        }

        for (String key : FLOAT_QUERY_KEYS) {
            value = uri.getQueryParameter(key);
            if (value != null) {
                try {
                    float floatValue = Float.parseFloat(value);
                    format.setFloat(key, floatValue);
                } catch (Throwable ignored) {}
            }
        }

        return format;
    }

    /**
     * Unknown encodings return 0, which makes computeFrameSize return 0.
     */
    static public int toPcmBytesPerSample(int pcmEncoding) {
        switch (pcmEncoding) {
        case AudioFormat.ENCODING_PCM_16BIT:
            return 2;
        case AudioFormat.ENCODING_PCM_8BIT:
            return 1;
        case AudioFormat.ENCODING_PCM_FLOAT:
            return 4;
        }

        return 0;
    }

    /**
     * Both 6 and 1 map to SDR, but toFfmpegTransfer maps SDR back only to 1, so a 6 comes back as
     * 1 after a round trip.
     */
    static int toAndroidTransfer(int colorTransferCharcs) {
        switch (colorTransferCharcs) {
        case 8:
            return MediaFormat.COLOR_TRANSFER_LINEAR;
        case 6:
        case 1:
            return MediaFormat.COLOR_TRANSFER_SDR_VIDEO;
        case 16:
            return MediaFormat.COLOR_TRANSFER_ST2084;
        case 18:
            return MediaFormat.COLOR_TRANSFER_HLG;
        default:
            return COLOR_TRANSFER_UNSPECIFIED;
        }
    }

    /**
     * Reverse of toAndroidTransfer; unmapped Android values give 2, the not-set code getColorInfo
     * uses.
     */
    static int toFfmpegTransfer(int colorTransfer) {
        switch (colorTransfer) {
        case MediaFormat.COLOR_TRANSFER_HLG:
            return 18;
        case MediaFormat.COLOR_TRANSFER_LINEAR:
            return 8;
        case MediaFormat.COLOR_TRANSFER_ST2084:
            return 16;
        case MediaFormat.COLOR_TRANSFER_SDR_VIDEO:
            return 1;
        default:
            return 2;
        }
    }

    /**
     * Maps primaries codes 1, 5, 6 and 9 to BT709, BT601 PAL, BT601 NTSC and BT2020; every other
     * code gives 0.
     */
    static int toAndroidStandard(int standard) {
        switch (standard) {
        case 1:
            return MediaFormat.COLOR_STANDARD_BT709;
        case 5:
            return MediaFormat.COLOR_STANDARD_BT601_PAL;
        case 9:
            return MediaFormat.COLOR_STANDARD_BT2020;
        case 6:
            return MediaFormat.COLOR_STANDARD_BT601_NTSC;
        default:
            return COLOR_STANDARD_UNSPECIFIED;
        }
    }

    /**
     * Reverse of toAndroidStandard for the four mapped standards; anything else gives 2.
     */
    static int toFfmpegPrimaries(int primaries) {
        switch (primaries) {
        case MediaFormat.COLOR_STANDARD_BT709:
            return 1;
        case MediaFormat.COLOR_STANDARD_BT601_PAL:
            return 5;
        case MediaFormat.COLOR_STANDARD_BT601_NTSC:
            return 6;
        case MediaFormat.COLOR_STANDARD_BT2020:
            return 9;
        default:
            return 2;
        }
    }

    /**
     * Same table as toFfmpegPrimaries; getColorInfo uses it to derive the colorspace from the
     * colour standard.
     */
    static int toFfmpegColorspace(int primaries) {
        switch (primaries) {
        case MediaFormat.COLOR_STANDARD_BT709:
            return 1;
        case MediaFormat.COLOR_STANDARD_BT601_PAL:
            return 5;
        case MediaFormat.COLOR_STANDARD_BT601_NTSC:
            return 6;
        case MediaFormat.COLOR_STANDARD_BT2020:
            return 9;
        default:
            return 2;
        }
    }

    /**
     * Full range becomes 1, limited -1, and anything else, including an absent key read as 0,
     * becomes 0; ColorInfo receives this signed value.
     */
    static int toSignedRange(int range) {
        switch (range) {
            case MediaFormat.COLOR_RANGE_FULL:
                return 1;
            case MediaFormat.COLOR_RANGE_LIMITED:
                return -1;
            default:
                return 0;
        }
    }

    /**
     * Upper bounds are inclusive: 3600 blocks gives 2048, 8193 gives 8192, and more than 36864
     * gives 65536.
     */
    static private int getMacroblockBufferSize(int macroblockCount) {
        if (macroblockCount <= 8192) {
            return 2048;
        } else if (macroblockCount <= 8704) {
            return 8192;
        } else if (macroblockCount <= 22080) {
            return 16384;
        } else if (macroblockCount <= 36864) {
            return 32768;
        } else {
            return 65536;
        }
    }

    /**
     * The argument is the macros * bitrate product from estimateMaxBufferSize; inclusive bounds
     * 245760, 522240, 589824 and 983040 step the result from 2048 up to 65536.
     */
    static private int getBitrateBufferSize(int bitrateMbps) {
        if (bitrateMbps <= 960 * 256) {
            return 2048;
        } else if (bitrateMbps <= 2040 * 256) {
            return 8192;
        } else if (bitrateMbps <= 589824)
        {
            return 16384;
        } else if (bitrateMbps <= 3840 * 256) {
            return 32768;
        } else {
            return 65536;
        }
    }
}
