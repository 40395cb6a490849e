/*
 * Central option keys for the editor, recorder, importer and exporter, each with its default
 * value. Bit-flag options pair a name array with a value array of the same order, so each flag
 * name sits at the same index as its bit. Several options also have a plain string constant that
 * repeats the option's key, so callers can refer to the same setting by its raw key.
 */
package com.taobao.tixel.api.config;

import com.taobao.tixel.option.BooleanOption;
import com.taobao.tixel.option.IntArrayOption;
import com.taobao.tixel.option.IntOption;
import com.taobao.tixel.option.StringOption;

public interface EditorConfigKeys {
    BooleanOption RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE = BooleanOption.create("recorderVideoEncoderUseRealFrameRate", true);
    /**
     * Holds the same text as the key passed to RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE; if one
     * changes, the other must change too.
     */
    String KEY_RECORD_FRAME_RATE = "recorderVideoEncoderUseRealFrameRate";

    /**
     * The value 2 is bit 0x02, which COMPOSITION_EXPORTER_FLAG_NAME_LIST calls
     * "fix-video-timestamp", so only that exporter flag is on by default.
     */
    int DEFAULT_EXPORTER_FLAGS = 2;
    BooleanOption USE_BASIC_COMPOSITOR_IMPL = BooleanOption.create("useBasicCompositorImpl", false);
    String KEY_USE_BASE_COMPOSITOR = "useBasicCompositorImpl";

    BooleanOption USE_NATIVE_COMPOSITOR_IMPL = BooleanOption.create("useNativeCompositorImpl", false);

    BooleanOption CAPTURE_LEGACY_CAMERA_ONLY = BooleanOption.create("capture/legacy-camera-only", false);
    BooleanOption STABLE_CAMERA_CLIENT = BooleanOption.create("capture/stable-camera-client", false);
    BooleanOption CAPTURE_RECORDING_HINT_BROKEN = BooleanOption.create("capture/recording-hint-broken", false);

    /**
     * "media-codec" pairs with 0x01 and "use-color-description" with 0x04. This array and the bit
     * list must keep the same length and order.
     */
    String[] DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST = {
            "media-codec",
            "use-color-description"
    };
    int[] DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST = {
            0x01,
            0x04,
    };
    /**
     * A default of 4 sets only the "use-color-description" bit for the importer.
     */
    IntArrayOption KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS = IntArrayOption.create(
            "importerDefaultEncoderFactoryFlags",
            4,
            DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST, DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST
    );
    /**
     * A default of 0 leaves every encoder factory flag off for the exporter.
     */
    IntArrayOption KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS = IntArrayOption.create(
            "exporterDefaultEncoderFactoryFlags",
            0,
            DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST, DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST
    );

    String[] MEDIA_POLICY_BIT_SET_NAME_LIST = {
            "video-encoder-thread",
            "fix-video-timestamp",
            "fix-close-order",
            "noop-finalize",
            "fix-dec-color-desc",
    };
    /**
     * Each entry matches the name at the same index, so "noop-finalize" is 0x80000000, which is
     * the int sign bit and a negative value.
     */
    int[] MEDIA_POLICY_BIT_SET_VALUE_LIST = {
            0x01,
            0x02,
            0x40000000,
            0x80000000,
            0x04,
    };
    /**
     * Sets "noop-finalize", "fix-close-order", "fix-dec-color-desc" and "fix-video-timestamp", and
     * leaves "video-encoder-thread" (0x01) off.
     */
    int DEFAULT_IMPORTER_MEDIA_POLICIES = 0x80000000 | 0x40000000 | 0x04 | 0x02;
    IntArrayOption KEY_IMPORTER_MEDIA_POLICIES = IntArrayOption.create(
            "importerMediaPolicies", DEFAULT_IMPORTER_MEDIA_POLICIES,
            MEDIA_POLICY_BIT_SET_NAME_LIST, MEDIA_POLICY_BIT_SET_VALUE_LIST
    );

    /**
     * Has the same value as the importer encoder factory default, which is the
     * "use-color-description" bit.
     */
    int DEFAULT_IMPORTER_ENCODER_FLAG_SET = 4;

    /**
     * Declared before its name list, but the two arrays still pair by index: 0x01 goes with
     * "video-encoder-thread" and 0x02 with "fix-video-timestamp".
     */
    int[] COMPOSITION_EXPORTER_FLAG_BIT_LIST = {
            0x01,
            0x02,
    };
    String[] COMPOSITION_EXPORTER_FLAG_NAME_LIST = {
            "video-encoder-thread",
            "fix-video-timestamp",
    };
    IntArrayOption EXPORTER_FLAGS = IntArrayOption.create("exporterFlags", DEFAULT_EXPORTER_FLAGS,
            COMPOSITION_EXPORTER_FLAG_NAME_LIST, COMPOSITION_EXPORTER_FLAG_BIT_LIST);

    /**
     * Each KEY_ string below repeats the key of the option declared just before it.
     */
    StringOption EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS = StringOption.create("exporter/video/media-codec/options");
    String KEY_MEDIA_CODEC = "exporter/video/media-codec/options";
    StringOption RECORDER_VIDEO_MEDIA_CODEC_OPTIONS = StringOption.create("recorder/video/media-codec/options");
    String KEY_RECORD_VIDEO_OPTIONS = "recorder/video/media-codec/options";
    StringOption EXPORTER_VIDEO_X264_OPTIONS = StringOption.create("exporter/video/x264/options");
    String KEY_EXPORT_VIDEO_X264_OPTIONS = "exporter/video/x264/options";
    IntOption EXPORTER_AUDIO_BITRATE = IntOption.create("exporter/audio/bitrate", 128000);
    String KEY_EXPORT_AUDIO_BITRATE = "exporter/audio/bitrate";
    StringOption IMPORTER_VIDEO_X264_OPTIONS = StringOption.create("importer/video/x264/options");
    String KEY_IMPORT_VIDEO_X264 = "importer/video/x264/options";

    BooleanOption KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT = BooleanOption.create("enableGraphicsDeviceReport", true);

    BooleanOption MEDIA_PLAYER_SEEK_MODE_SUPPORT = BooleanOption.create("mediaPlayerSeekModeSupport", true);

    BooleanOption RECORDER_MULTI_THREAD_RENDER = BooleanOption.create("recorderMultiThreadRender", true);

    BooleanOption USE_RACE_RENDER = BooleanOption.create("compositor/race-renderer", false);
    String KEY_USE_RACE = "compositor/race-renderer";

    BooleanOption VIDEO_COMPOSITOR_RESIZABLE_STAGE = BooleanOption.create("video-compositor/resizable-stage", true);
}
