/*
 * Builds video and audio encoders for a media pipeline: video goes either to an Android MediaCodec
 * AVC encoder or to a libx264 CodecContext, and audio goes to a MediaCodec AAC encoder. The choice
 * depends on the mode passed at construction, the flag bits and the mime of the format given to
 * createCodec. A factory-level MediaFormat, seeded per mode and replaceable from a query string,
 * supplies the AVC mime, GOP and bitrate-to-size ratio. The per-stream format supplies dimensions,
 * bitrate, sample rate and color data, and the setters should be called before createCodec because
 * each call reads the current fields.
 */
package com.taobao.taopai.media;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.media.ff.CodecContext;
import com.taobao.taopai.media.ff.Dictionary;
import com.taobao.taopai.media.ff.X264Encoder;
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.android.os.SdkVersions;
import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.util2.MathUtils;

import java.io.IOException;

/**
 * createCodec returns a plain Object, so callers must handle either a CodecHolder from MediaCodec
 * or a CodecContext from x264, and a null when x264 fails to open.
 */
public class EncoderFactory implements CodecFactory {
    public static final int MODE_IMPORT = 0;
    public static final int MODE_EXPORT = 1;
    public static final int MODE_RECORD = 2;

    /**
     * Flag bits may be combined with bitwise OR in the constructor's flags argument.
     */
    public static final int FLAG_USE_MEDIA_CODEC = 0b01;
    public static final int FLAG_USE_REAL_FRAME_RATE = 0b10;
    public static final int FLAG_USE_COLOR_DESCRIPTION = 0b100;

    public static final float DEFAULT_RECORD_MEDIA_CODEC_BITRATE_PER_PIXEL = 17.360f;
    public static final int DEFAULT_RECORD_VIDEO_MEDIA_CODEC_KEYFRAME_INTERVAL = 3;

    public static final int DEFAULT_EXPORT_AUDIO_BITRATE = 128 * 1000;
    public static final float DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO = 4.34f;
    public static final int DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_GOP = 60;

    private int audioBitrate = DEFAULT_EXPORT_AUDIO_BITRATE;
    /**
     * Factory-level settings (mime, "tixel-g", "tixel-bitrate-size-ratio"), not the stream format;
     * only createAvcEncoder reads it.
     */
    private@NonNull MediaFormat format;
    private final int flags;
    private final int mode;
    /**
     * Option string parsed into the x264 Dictionary after all built-in options; null means none.
     */
    private String extraOptions;

    public EncoderFactory(int mode, int flags) {
        this.mode = mode;
        this.flags = flags;
        this.format = createBaseFormat(mode);
    }

    public void setExtraOptions(@Nullable String options) {
        this.extraOptions = options;
    }

    /**
     * A null result from parseQueryFormat leaves the previous format in place; a parsed format
     * lacking the tixel keys makes createAvcEncoder fall back to the export defaults passed
     * alongside each lookup.
     */
    public void setFormatFromString(@Nullable String format) {
        MediaFormat mediaFormat = MediaFormats.parseQueryFormat(format);
        if (null != mediaFormat) {
            this.format = mediaFormat;
        }
    }

    /**
     * Used only by createAacEncoder; the record-mode AAC path uses its own fixed bitrate.
     */
    public void setAudioBitrate(int bitrate) {
        this.audioBitrate = bitrate;
    }

    private void applyFrameRateSettings(MediaFormat format, float keyframeInterval, float frameRate) {
        // Float frame rate and I-frame interval are written only when the flag is set and the SDK
        // is Nougat MR1 or later; otherwise integer keys are used.
        boolean useRealFrameRate = 0 != (this.flags & FLAG_USE_REAL_FRAME_RATE) && SdkVersions.isNougatMr1OrLater();
        if (useRealFrameRate) {
            format.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, keyframeInterval);
        }
        else {
            // Rounds to nearest and clamps to at least 1, e.g. the record GOP 3 at 30 fps gives
            // 0.1 s, which rounds to 0 and becomes 1.
            int iFrameInterval = (int) (keyframeInterval + 0.5f);
            if (iFrameInterval <= 0) {
                iFrameInterval = 1;
            }
            format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) (frameRate + 0.5f));
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        }
    }

    /**
     * Opens a libx264 encoder with a thread limit and color options read straight from the
     * format's color keys.
     */
    private CodecContext createX264Context(MediaFormat format) {
        // Width and height are passed through alignUp with 2 before being set as video_size.
        int width = MathUtils.alignUp(format.getInteger(MediaFormat.KEY_WIDTH), 2);
        int height = MathUtils.alignUp(format.getInteger(MediaFormat.KEY_HEIGHT), 2);

        String codecName = "libx264";

        X264Encoder codecContext = new X264Encoder(codecName);
        Dictionary options = new Dictionary();
        options.setSize("video_size", width, height);
        options.setRational("time_base", 1, 1000000);
        options.setLong("pixel_format", 25L);
        options.setString("flags", "global_header");

        addColorOptions(options, format);

        // Thread count is the number of available processors, capped at 6.
        options.setLong("threads", Math.min(Runtime.getRuntime().availableProcessors(), 6));
        if (null != this.extraOptions) {
            options.parse(this.extraOptions);
        }

        // A nonzero return code logs the failure, closes the context and returns null instead of
        // throwing.
        int ret = codecContext.open(options);
        if (0 != ret) {
            TixelLog.errorFormat("EncodeFactory", "failed to create encoder: %s rv=%d", codecName, ret);

            codecContext.close();
            codecContext = null;
        }

        // The dictionary is closed on both success and failure paths.
        options.close();

        return codecContext;
    }

    // x264 context without a thread option; colors may come from the format's color info
    private CodecContext createX264ContextWithColor(MediaFormat format) {
        int width = MathUtils.alignUp(format.getInteger(MediaFormat.KEY_WIDTH), 2);
        int height = MathUtils.alignUp(format.getInteger(MediaFormat.KEY_HEIGHT), 2);

        String codecName = "libx264";

        X264Encoder codecContext = new X264Encoder(codecName);
        Dictionary options = new Dictionary();

        options.setSize("video_size", width, height);
        options.setRational("time_base", 1, 1000000);
        options.setLong("pixel_format", 25L);
        options.setString("flags", "global_header");

        // With FLAG_USE_COLOR_DESCRIPTION the numeric ColorInfo values are used; without it the
        // same mapping as createX264Context applies.
        if (0 != (this.flags & FLAG_USE_COLOR_DESCRIPTION)) {
            ColorInfo colorInfo = MediaFormats.getColorInfo(format);
            addColorOptionsFromSpace(options, colorInfo);
        }
        else {
            addColorOptions(options, format);
        }

        if (null != this.extraOptions) {
            options.parse(this.extraOptions);
        }

        int ret = codecContext.open(options);
        if (0 != ret) {
            TixelLog.errorFormat("EncodeFactory", "failed to create encoder: %s rv=%d", codecName, ret);

            codecContext.close();
            codecContext = null;
        }

        options.close();

        return codecContext;
    }

    /**
     * Mime, GOP and ratio come from the factory format, while size and an optional explicit
     * bitrate come from the stream format argument.
     */
    private CodecHolder createAvcEncoder(MediaFormat format) throws IOException {
        String mime = MediaFormats.getString(this.format, MediaFormat.KEY_MIME, "video/avc");

        MediaCodec codec = MediaCodec.createEncoderByType(mime);
        MediaCodecInfo info = codec.getCodecInfo();

        float bitrateSizeRatio = MediaFormats.getFloat(this.format, "tixel-bitrate-size-ratio", DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO);
        int gop = MediaFormats.getInteger(this.format, "tixel-g", DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_GOP);

        int rawWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        int rawHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

        // Frame rate is fixed at 30 regardless of the stream format.
        float frameRate = 30;

        // Keyframe interval in seconds, e.g. export GOP 60 / 30 = 2.0.
        float keyframeInterval = gop * 1.0f / frameRate;

        MediaFormat encoderFormat = MediaCodecUtils.createAlignedVideoFormat(info, mime, rawWidth, rawHeight);
        encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        // Bitrate scales with pixel count, e.g. 4.34 × 1280 × 720 ≈ 3,999,744 for export and 17.36
        // × 1280 × 720 ≈ 15,998,976 for record.
        int avcBitrate = (int) (bitrateSizeRatio * rawWidth * rawHeight);

        // An explicit KEY_BIT_RATE in the stream format overrides the size-based estimate.
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            avcBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        // Frame rate and interval are written before profile/level selection, which receives the
        // completed encoderFormat.
        applyFrameRateSettings(encoderFormat, keyframeInterval, frameRate);
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, avcBitrate);
        encoderFormat.setInteger("latency", 0);

        // Dimensions here are the raw ones, not those aligned by createAlignedVideoFormat.
        applyProfileLevel(encoderFormat, info, mime, rawWidth, rawHeight, 30, avcBitrate);

        codec.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        return new CodecHolder(codec, encoderFormat);
    }

    /**
     * AAC encoder for import and export, using the configurable audio bitrate.
     */
    private CodecHolder createAacEncoder(MediaFormat format) throws IOException {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        // A zero sample rate becomes 48000 and a zero channel count becomes 1; other values pass
        // through.
        if (sampleRate == 0) {
            sampleRate = 48000;
        }

        if (channels == 0) {
            channels = 1;
        }

        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

        MediaFormat encoderFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.audioBitrate);
        encoderFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);

        codec.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        return new CodecHolder(codec, encoderFormat);
    }

    /**
     * Record-mode AAC encoder: no zero defaults, a fixed 128000 bitrate, and a 5 × 1024 =
     * 5120-byte input buffer cap.
     */
    private CodecHolder createAacEncoderWithMaxInput(MediaFormat format) throws IOException {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

        MediaFormat encoderFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        encoderFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        encoderFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 5 * 1024);

        codec.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        return new CodecHolder(codec, encoderFormat);
    }

    /**
     * Dispatches on mime, then mode; any mime that is neither video nor audio ends in
     * IllegalArgumentException.
     */
    @Override
    public Object createCodec(MediaFormat format) throws IOException {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (MediaFormats.isVideoMime(mime)) {
            switch (mode) {
                case MODE_RECORD: {
                    return createAvcEncoder(format);
                }
                // Any unknown mode value takes the export path; MODE_IMPORT below still has its
                // own case despite following default.
                case MODE_EXPORT:
                default: {
                    if (0 < (this.flags & FLAG_USE_MEDIA_CODEC)) {
                        return createAvcEncoder(format);
                    }

                    return createX264Context(format);
                }
                // Import differs from export only on the x264 path, where color may come from
                // ColorInfo.
                case MODE_IMPORT: {
                    if (0 < (this.flags & FLAG_USE_MEDIA_CODEC)) {
                        return createAvcEncoder(format);
                    }

                    return createX264ContextWithColor(format);
                }
            }
        }
        else if (MediaFormats.isAudioMime(mime)) {
            if (this.mode == MODE_RECORD) {
                return createAacEncoderWithMaxInput(format);
            }
            else {
                return createAacEncoder(format);
            }
        }
        throw new IllegalArgumentException("mime: " + mime);
    }

    /**
     * Leaves profile and level unset, with a warning, when no matching profile/level is found.
     */
    private void applyProfileLevel(MediaFormat format, MediaCodecInfo info, String mime, int width, int height, int frameRate, int bitrate) {
        MediaCodecInfo.CodecProfileLevel profileLevel = MediaCodecUtils.findProfileLevel(info, mime, format);
        if (profileLevel == null) {
            TixelLog.warnFormat("EncodeFactory", "no profile/level found for ", mime);
            return;
        }
        // KEY_LEVEL is set to the smaller of this buffer size and the found level.
        int bufferSize = MediaFormats.getMaxAvcBufferSize(mime, width, height, frameRate, bitrate);
        format.setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile);
        format.setInteger(MediaFormat.KEY_LEVEL, Math.min(bufferSize, profileLevel.level));
    }

    /**
     * Maps Android color range and standard constants to x264 option names; unspecified or
     * unlisted values set nothing.
     */
    private void addColorOptions(Dictionary options, MediaFormat format) {
        String name;

        switch (MediaFormats.getColorRange(format)) {
            case MediaFormat.COLOR_RANGE_FULL: {
                name = "jpeg";
                break;
            }
            case MediaFormat.COLOR_RANGE_LIMITED: {
                name = "mpeg";
                break;
            }
            // Standards other than BT601 PAL, BT709 and BT2020 also leave color_primaries unset.
            case MediaFormats.COLOR_RANGE_UNSPECIFIED:
            default: {
                name = null;
                break;
            }
        }

        if (null != name) {
            options.setString("color_range", name);
        }

        switch (MediaFormats.getColorStandard(format)) {
            case MediaFormat.COLOR_STANDARD_BT601_PAL: {
                name = "bt470bg";
                break;
            }
            case MediaFormat.COLOR_STANDARD_BT709: {
                name = "bt709";
                break;
            }
            case MediaFormat.COLOR_STANDARD_BT2020: {
                name = "bt2020";
                break;
            }
            default: {
                name = null;
                break;
            }
        }

        if (null != name) {
            options.setString("color_primaries", name);
        }

        // The colorspace value is copied as a string from the "ff-colorspace" key only when
        // present.
        name = MediaFormats.getString(format, "ff-colorspace");
        if (null != name) {
            options.setString("colorspace", name);
        }
    }

    /**
     * fullRange 1 maps to "jpeg", -1 to "mpeg", and any other value leaves color_range unset.
     */
    private void addColorOptionsFromSpace(Dictionary options, ColorInfo colorInfo) {
        String colorRange;

        switch (colorInfo.fullRange) {
            case 1: {
                colorRange = "jpeg";
                break;
            }
            case -1: {
                colorRange = "mpeg";
                break;
            }
            default: {
                colorRange = null;
                break;
            }
        }

        if (null != colorRange) {
            options.setString("color_range", colorRange);
        }

        // These three are set unconditionally from the ColorInfo values.
        options.setLong("colorspace", colorInfo.colorModel);
        options.setLong("color_primaries", colorInfo.colorPrimaries);
        options.setLong("color_trc", colorInfo.colorTransfer);
    }

    /**
     * Record and import share gop 3 and ratio 17.36; export keeps gop 60 and ratio 4.34.
     */
    private static MediaFormat createBaseFormat(int mode) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");

        int gop = DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_GOP;
        float bitrateSizeRatio = DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO;

        // MODE_EXPORT and unknown modes have no case here, so they keep the export defaults.
        switch (mode) {
            case MODE_RECORD:
            case MODE_IMPORT: {
                gop = DEFAULT_RECORD_VIDEO_MEDIA_CODEC_KEYFRAME_INTERVAL;
                bitrateSizeRatio = DEFAULT_RECORD_MEDIA_CODEC_BITRATE_PER_PIXEL;
                break;
            }
        }

        format.setInteger("tixel-g", gop);
        format.setFloat("tixel-bitrate-size-ratio", bitrateSizeRatio);

        return format;
    }
}
