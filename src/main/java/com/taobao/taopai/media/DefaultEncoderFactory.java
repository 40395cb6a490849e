/*
 * Builds video and audio encoders from an input MediaFormat for import, export or record work.
 * createEncoder picks the path by MIME type and by the mode fixed at construction. Video goes to
 * an Android MediaCodec in record mode or when FLAG_USE_MEDIA_CODEC is set, and otherwise to a
 * libx264 context configured through an options Dictionary. Audio always goes to an AAC
 * MediaCodec. The constructor seeds per-mode MediaCodec video defaults (GOP and bits per pixel),
 * and the setters change options read by later createEncoder calls. The return type is Object, so
 * callers receive either a MediaCodecContext or a CodecContext, and a libx264 failure yields null.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.media.ff.CodecContext;
import com.taobao.taopai.media.ff.Dictionary;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.android.os.BuildCompat;
import com.taobao.tixel.graphics.color.ColorDescription;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.math.MathUtil;

import java.io.IOException;

public class DefaultEncoderFactory implements EncoderFactory {

    private static final String TAG = "EncodeFactory";

    /**
     * Bits combined into the constructor's flags argument; each is tested with a bitwise AND, so
     * any combination is accepted.
     */
    public static final int FLAG_USE_MEDIA_CODEC = 1 << 0;
    public static final int FLAG_USE_REAL_FRAME_RATE = 1 << 1;
    public static final int FLAG_USE_COLOR_DESCRIPTION = 1 << 2;

    /**
     * 我们在导入、导出、录制情况下有不同的编码参数
     */
    private final int mode;
    private final int flags;

    /**
     * AAC bitrate used for import and export audio; record mode ignores it and uses
     * DEFAULT_EXPORT_AUDIO_BITRATE.
     */
    private int mExportAudioBitrate = 128000;

    /**
     * Export defaults: a 60-frame GOP is 2 seconds at the fixed 30 fps in createVideoEncoder, and
     * bitrate is ratio × width × height, e.g. 4.34 × 1280 × 720 ≈ 4.0 Mbit/s.
     */
    public static final int DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_GOP = 60;
    public static final float DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO = 4.34f;

    /**
     * Import/record defaults: a 3-frame GOP and 17.36 bits per pixel, e.g. 1280 × 720 gives about
     * 16.0 Mbit/s.
     */
    public static final int DEFAULT_RECORD_VIDEO_MEDIA_CODEC_KEYFRAME_INTERVAL = 3;
    public static final float DEFAULT_RECORD_MEDIA_CODEC_BITRATE_PER_PIXEL = 17.36f;
    public static final int DEFAULT_EXPORT_AUDIO_BITRATE = 128000;

    /**
     * Extra libx264 options, parsed after the built-in ones in both libx264 paths; null adds
     * nothing.
     */
    private String x264EncoderOptions;
    public static final int MODE_IMPORT = 0;
    public static final int MODE_EXPORT = 1;
    public static final int MODE_RECORD = 2;

    /**
     * Supplies the MIME type, "tixel-g" and "tixel-bitrate-size-ratio" for MediaCodec video; it is
     * seeded by the constructor and the setter only assigns a non-null parse result.
     */
    @NonNull
    private MediaFormat mVideoMediaCodecOptions;

    /**
     * The mode's MediaCodec defaults are computed once here; afterwards only
     * setVideoMediaCodecOptions changes them.
     */
    public DefaultEncoderFactory(int mode, int flags) {
        this.mode = mode;
        this.flags = flags;

        mVideoMediaCodecOptions = getVideoMediaCodecOptions(mode);
    }

    public void setX264EncoderOptions(@Nullable String x264EncoderOptions) {
        this.x264EncoderOptions = x264EncoderOptions;
    }

    /**
     * A null parse result keeps the current options; a successful parse replaces them wholesale,
     * so keys it lacks fall back to the export defaults in createVideoEncoder, not to this mode's
     * seeded values.
     */
    public void setVideoMediaCodecOptions(@Nullable String options) {
        MediaFormat mf = MediaFormatSupport.parseMediaFormat(options);
        if (null != mf) mVideoMediaCodecOptions = mf;
    }

    public void setExportAudioBitrate(int bitrate) {
        mExportAudioBitrate = bitrate;
    }

    /**
     * With FLAG_USE_REAL_FRAME_RATE and platform support both values are stored as floats;
     * otherwise both are rounded, and an interval under 0.5 s, e.g. record GOP 3 / 30 fps = 0.1 →
     * (int) 0.6 = 0, is raised to 1 second.
     */
    private void setKeyframeInterval(MediaFormat format, float keyFrameInterval, float frameRate) {
        boolean useFloatKeyFrameInterval = (flags & FLAG_USE_REAL_FRAME_RATE) != 0 && BuildCompat.hasFloatKeyframeInterval();
        if (useFloatKeyFrameInterval) {
            format.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
        } else {
            int iframeInterval = (int) (keyFrameInterval + 0.5f);
            if (iframeInterval <= 0) {
                iframeInterval = 1;
            }
            format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) (frameRate + 0.5f));
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
        }
    }

    /**
     * Opens a libx264 context for export with a microsecond time base, global headers and color
     * settings read from the input format; returns null when opening fails.
     */
    private CodecContext createFFVideoEncoderForExport(MediaFormat inputFormat) {
        int inputWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int inputHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int encodeWidth = MathUtil.align2(inputWidth, 2);
        int encodeHeight = MathUtil.align2(inputHeight, 2);

        // The result picture size require even x / y dimension.
        VideoEncoderContext encoderContext = new VideoEncoderContext("libx264");
        Dictionary options = new Dictionary();
        options.setSize("video_size", encodeWidth, encodeHeight);
        options.setRational("time_base", 1, 1_000_000);
        options.set("pixel_format", 25L);
        options.set("flags", "global_header");
        configureColorMode(options, inputFormat);
        // The thread count is capped at six even on devices with more cores.
        options.set("threads", Math.min(Runtime.getRuntime().availableProcessors(), 6));
        if (null != x264EncoderOptions) {
            options.parseString(x264EncoderOptions);
        }

        // A nonzero result from open means failure: the context is closed and null is returned,
        // while the options dictionary is closed on both paths.
        int rv = encoderContext.open(options);
        if (0 != rv) {
            Log.fe(TAG, "failed to create encoder: %s rv=%d", "libx264", rv);
            encoderContext.close();
            encoderContext = null;
        }
        options.close();

        return encoderContext;
    }

    /**
     * Same as the export variant except that no thread count is set and, with
     * FLAG_USE_COLOR_DESCRIPTION, color settings come from a ColorDescription that also carries
     * transfer characteristics.
     */
    private CodecContext createFFVideoEncoderForImport(MediaFormat inputFormat) {
        int inputWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int inputHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int encodeWidth = MathUtil.align2(inputWidth, 2);
        int encodeHeight = MathUtil.align2(inputHeight, 2);

        // The result picture size require even x / y dimension.
        VideoEncoderContext encoderContext = new VideoEncoderContext("libx264");
        Dictionary options = new Dictionary();
        options.setSize("video_size", encodeWidth, encodeHeight);
        options.setRational("time_base", 1, 1_000_000);
        options.set("pixel_format", 25L);
        options.set("flags", "global_header");
        if (0 != (flags & DefaultEncoderFactory.FLAG_USE_COLOR_DESCRIPTION)) {
            ColorDescription description = MediaFormatSupport.getColorDescription(inputFormat);
            configureColorMode2(options, description);
        } else {
            configureColorMode(options, inputFormat);
        }
        if (null != x264EncoderOptions) {
            options.parseString(x264EncoderOptions);
        }

        int rv = encoderContext.open(options);
        if (0 != rv) {
            Log.fe(TAG, "failed to create encoder: %s rv=%d", "libx264", rv);
            encoderContext.close();
            encoderContext = null;
        }

        options.close();

        return encoderContext;
    }

    /**
     * Configures a MediaCodec video encoder whose input color format is a Surface; the frame rate
     * is fixed at 30, so the GOP in frames becomes seconds, e.g. 60 / 30 = 2.0 s.
     */
    private MediaCodecContext createVideoEncoder(MediaFormat inputFormat) throws IOException {
        String mime = MediaFormatSupport.getString(mVideoMediaCodecOptions, MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodec encoder = MediaCodec.createEncoderByType(mime);
        MediaCodecInfo codecInfo = encoder.getCodecInfo();
        float bitratePerPixel = MediaFormatSupport.getFloat(mVideoMediaCodecOptions, "tixel-bitrate-size-ratio", DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO);
        int gop = MediaFormatSupport.getInteger(mVideoMediaCodecOptions, "tixel-g", DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_GOP);
        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int frameRate = 30;
        float keyFrameInterval = gop * 1.0f / frameRate;

        MediaFormat mediaFormat = MediaCodecSupport.createVideoFormat(codecInfo, mime, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The per-pixel estimate is used only when the input format has no KEY_BIT_RATE; an
        // explicit input bitrate always wins.
        int videoBitrate = (int) (bitratePerPixel * width * height);
        if (inputFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            videoBitrate = inputFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        }
        setKeyframeInterval(mediaFormat, keyFrameInterval, frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
        mediaFormat.setInteger("latency", 0);
        setProfileLevel(mediaFormat, codecInfo, mime, width, height, frameRate, videoBitrate);

        // The codec is only configured here, not started, before being wrapped with its output
        // format.
        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        return new MediaCodecContext(encoder, mediaFormat);
    }

    /**
     * A zero sample rate or channel count is replaced by 48000 Hz or mono; the bitrate comes from
     * setExportAudioBitrate, 128000 unless changed.
     */
    private MediaCodecContext createAudioEncoderForExport(MediaFormat inputFormat) throws IOException {
        int sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        // unknown!!! try defaults
        if (0 == sampleRate) sampleRate = 48000;
        if (0 == channels) channels = 1;

        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mExportAudioBitrate);
        // 16-bit PCM input
        mediaFormat.setInteger("pcm-encoding", 2);

        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return new MediaCodecContext(encoder, mediaFormat);
    }

    /**
     * Takes sample rate and channel count exactly as given, uses the fixed 128000 bitrate and caps
     * each input buffer at 5120 bytes.
     */
    private MediaCodecContext createAudioEncoderForRecord(MediaFormat inputFormat) throws IOException {
        int sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, DEFAULT_EXPORT_AUDIO_BITRATE);
        // 16-bit PCM input
        mediaFormat.setInteger("pcm-encoding", 2);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 5120);

        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return new MediaCodecContext(encoder, mediaFormat);
    }

    /**
     * For video, record mode or FLAG_USE_MEDIA_CODEC selects MediaCodec and any other case selects
     * libx264, with an unknown mode taking the export path. For audio, record mode gets the record
     * encoder and every other mode the export one. Any other MIME throws IllegalArgumentException.
     */
    @Override
    public Object createEncoder(MediaFormat inputFormat) throws IOException {
        String mime = inputFormat.getString(MediaFormat.KEY_MIME);

        if (MediaFormatSupport
                .isVideo(mime)) {
            switch (mode) {
                case MODE_IMPORT: {
                    if (0 < (flags & FLAG_USE_MEDIA_CODEC)) {
                        return createVideoEncoder(inputFormat);
                    } else {
                        return createFFVideoEncoderForImport(inputFormat);
                    }
                }
                case MODE_RECORD: {
                    return createVideoEncoder(inputFormat);
                }
                default:
                case MODE_EXPORT: {
                    if (0 < (flags & FLAG_USE_MEDIA_CODEC)) {
                        return createVideoEncoder(inputFormat);
                    } else {
                        return createFFVideoEncoderForExport(inputFormat);
                    }
                }
            }
        }

        if (MediaFormatSupport
                .isAudio(mime)) {
            switch (mode) {
                case MODE_RECORD: {
                    return createAudioEncoderForRecord(inputFormat);
                }
                default:
                case MODE_IMPORT:
                case MODE_EXPORT: {
                    return createAudioEncoderForExport(inputFormat);
                }
            }
        }

        throw new IllegalArgumentException("mime: " + mime);
    }

    /**
     * Seeds per-mode MediaCodec defaults as "video/avc" with the custom "tixel-*" keys that
     * createVideoEncoder reads back; any mode other than import or record gets the export values.
     */
    private static MediaFormat getVideoMediaCodecOptions(int mode) {
        MediaFormat ret = new MediaFormat();
        ret.setString(MediaFormat.KEY_MIME, "video/avc");

        int g;
        float bitrateSizeRatio;

        // import, record use the same options
        if (mode == MODE_IMPORT || mode == MODE_RECORD) {
            g = DEFAULT_RECORD_VIDEO_MEDIA_CODEC_KEYFRAME_INTERVAL;
            bitrateSizeRatio = DEFAULT_RECORD_MEDIA_CODEC_BITRATE_PER_PIXEL;
        } else {
            g = DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_GOP;
            bitrateSizeRatio = DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO;
        }

        ret.setInteger("tixel-g", g);
        ret.setFloat("tixel-bitrate-size-ratio", bitrateSizeRatio);

        return ret;
    }

    /**
     * Uses the highest profile the codec reports, with the level set to the lower of the suggested
     * level for this size, rate and bitrate and that profile's maximum; if no profile is found,
     * only a warning is logged and neither key is set.
     */
    private void setProfileLevel(MediaFormat outputFormat, MediaCodecInfo encoder,
                                 String mime, int width, int height, int frameRate, int bitRate) {
        MediaCodecInfo.CodecProfileLevel profileLevel = MediaCodecSupport.findHighestProfileLevel(encoder, mime, outputFormat);
        if (null == profileLevel) {
            Log.fw(TAG, "no profile/level found for ", mime);
        } else {
            int level = MediaFormatSupport.getSuggestedLevel(mime, width, height, frameRate, bitRate);
            outputFormat.setInteger("profile", profileLevel.profile);
            outputFormat.setInteger("level", Math.min(level, profileLevel.level));
        }
    }

    /**
     * Maps Android color range and standard constants to ffmpeg option values, and unlisted values
     * set nothing; the matrix coefficients are copied verbatim from an "ff-colorspace" string when
     * the format has one.
     */
    private void configureColorMode(Dictionary dic, MediaFormat format) {
        {
            int colorRange = MediaFormatSupport.getColorRange(format);
            switch (colorRange) {
                case MediaFormat.COLOR_RANGE_LIMITED:
                    dic.set("color_range", "mpeg");
                    break;

                case MediaFormat.COLOR_RANGE_FULL:
                    dic.set("color_range", "jpeg");
                    break;
            }
        }

        {
            int colorStandard = MediaFormatSupport.getColorStandard(format);
            switch (colorStandard) {
                case MediaFormat.COLOR_STANDARD_BT709:
                    dic.set("color_primaries", "bt709");
                    break;
                case MediaFormat.COLOR_STANDARD_BT601_PAL:
                    dic.set("color_primaries", "bt470bg");
                    break;
                case MediaFormat.COLOR_STANDARD_BT2020:
                    dic.set("color_primaries", "bt2020");
                    break;
            }
        }

        /* matrix coefficients */
        {
            String colorSpace = MediaFormatSupport.getString(format, "ff-colorspace");
            if (null != colorSpace) {
                dic.set("colorspace", colorSpace);
            }
        }
    }

    /**
     * fullRange -1 maps to limited ("mpeg") and 1 to full ("jpeg"), and any other value leaves
     * color_range unset; the other three fields are always set from the description.
     */
    private void configureColorMode2(Dictionary dic, ColorDescription description) {
        {
            String range = null;
            switch (description.fullRange) {
                case -1: {
                    range = "mpeg";
                    break;
                }
                case 1: {
                    range = "jpeg";
                    break;
                }
            }
            if (null != range) {
                dic.set("color_range", range);
            }
        }

        dic.set("colorspace", description.colorModel);
        dic.set("color_primaries", description.colorPrimaries);
        dic.set("color_trc", description.colorTransferCharacteristics);
    }
}
