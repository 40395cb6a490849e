/*
 * Configuration keys shared across capture, compositing, import and export. Typed keys pair a name
 * with a default value, while plain strings hold key names used elsewhere. Each bit-set key takes
 * a default mask plus parallel name and bit arrays, where the name at each index labels the bit at
 * the same index. Interface fields are implicitly public static final.
 */
package com.taobao.tixel.api.config;

import com.taobao.tixel.configuration.BitSet32Key;
import com.taobao.tixel.configuration.BooleanKey;
import com.taobao.tixel.configuration.IntegerKey;
import com.taobao.tixel.configuration.StringKey;

public interface Keys {
	String KEY_RECORD_VIDEO_OPTIONS = "recorder/video/media-codec/options";

	BooleanKey RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE = BooleanKey.of("recorderVideoEncoderUseRealFrameRate", true);

	/**
	 * Holds the same key name as the BooleanKey on the line above.
	 */
	static String KEY_RECORD_FRAME_RATE = "recorderVideoEncoderUseRealFrameRate";

	/**
	 * The qualified name Keys.KEY_USE_BASE_COMPOSITOR is required because a simple-name forward
	 * reference in an initializer is illegal. Since that field is a compile-time String constant,
	 * its literal is used here, not null.
	 */
	BooleanKey USE_BASIC_COMPOSITOR_IMPL = BooleanKey.of(Keys.KEY_USE_BASE_COMPOSITOR, false);
	static String KEY_USE_BASE_COMPOSITOR = "useBasicCompositorImpl";

	BooleanKey USE_NATIVE_COMPOSITOR_IMPL = BooleanKey.of("useNativeCompositorImpl", false);

	BooleanKey VIDEO_COMPOSITOR_RESIZABLE_STAGE = BooleanKey.of("video-compositor/resizable-stage", true);

	BooleanKey CAPTURE_LEGACY_CAMERA_ONLY = BooleanKey.of("capture/legacy-camera-only", false);

	BooleanKey STABLE_CAMERA_CLIENT = BooleanKey.of("capture/stable-camera-client", false);


	/**
	 * indicate whether the camera recording hint is broken on this device.
	 */
	BooleanKey CAPTURE_RECORDING_HINT_BROKEN = BooleanKey.of("capture/recording-hint-broken", false);

	// fix-video-timestamp
	int DEFAULT_EXPORTER_FLAGS = 2;

	/**
	 * Index-aligned with the bit array below: media-codec pairs with 1 and use-color-description
	 * with 4.
	 */
	String[] DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST = {
		"media-codec",
		"use-color-description",
	};
	int[] DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST = {
		1,
		4,
	};
	// use-color-description
	int DEFAULT_IMPORTER_ENCODER_FLAG_SET = 4;
	/**
	 * The importer defaults to bit 4 (use-color-description), while the exporter key below
	 * defaults to 0, so no flags are set.
	 */
	BitSet32Key KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS = BitSet32Key.of("importerDefaultEncoderFactoryFlags", DEFAULT_IMPORTER_ENCODER_FLAG_SET, DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST, DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST);

	BitSet32Key KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS = BitSet32Key.of("exporterDefaultEncoderFactoryFlags", 0, DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST, DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST);

	// fix-video-timestamp | fix-dec-color-desc | fix-close-order | noop-finalize
	int DEFAULT_IMPORTER_MEDIA_POLICIES = -1073741818;

	String[] MEDIA_POLICY_BIT_SET_NAME_LIST = {
		"video-encoder-thread",
		"fix-video-timestamp",
		"fix-close-order",
		"noop-finalize",
		"fix-dec-color-desc",
	};
	int[] MEDIA_POLICY_BIT_SET_VALUE_LIST = {
		1,
		2,
		1073741824,
		Integer.MIN_VALUE,
		4,
	};
	/**
	 * The default mask is 2|4|1073741824|Integer.MIN_VALUE, which is 0xC0000006. It prints as
	 * -1073741818 because the MIN_VALUE bit is bit 31, the sign bit.
	 */
	BitSet32Key KEY_IMPORTER_MEDIA_POLICIES = BitSet32Key.of("importerMediaPolicies", DEFAULT_IMPORTER_MEDIA_POLICIES, MEDIA_POLICY_BIT_SET_NAME_LIST, MEDIA_POLICY_BIT_SET_VALUE_LIST);

	String KEY_MEDIA_CODEC = "exporter/video/media-codec/options";

	String KEY_EXPORT_VIDEO_X264_OPTIONS = "exporter/video/x264/options";
	String KEY_EXPORT_AUDIO_BITRATE = "exporter/audio/bitrate";
	String KEY_IMPORT_VIDEO_X264 = "importer/video/x264/options";

	int[] COMPOSITION_EXPORTER_FLAG_BIT_LIST = {
		1,
		2,
	};

	String[] COMPOSITION_EXPORTER_FLAG_NAME_LIST = {
		"video-encoder-thread",
		"fix-video-timestamp",
	};

	String KEY_USE_RACE = "compositor/race-renderer";
	BooleanKey USE_RACE_RENDER = BooleanKey.of(KEY_USE_RACE, false);

	/**
	 * The default of 2 selects fix-video-timestamp, since that name pairs with bit 2 in the
	 * composition exporter lists.
	 */
	BitSet32Key EXPORTER_FLAGS = BitSet32Key.of("exporterFlags", DEFAULT_EXPORTER_FLAGS, COMPOSITION_EXPORTER_FLAG_NAME_LIST, COMPOSITION_EXPORTER_FLAG_BIT_LIST);

	StringKey EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS = StringKey.of(KEY_MEDIA_CODEC);
	StringKey RECORDER_VIDEO_MEDIA_CODEC_OPTIONS = StringKey.of(KEY_RECORD_VIDEO_OPTIONS);
	StringKey EXPORTER_VIDEO_X264_OPTIONS = StringKey.of(KEY_EXPORT_VIDEO_X264_OPTIONS);

	/**
	 * The default bitrate is 128000 when no value is configured.
	 */
	IntegerKey EXPORTER_AUDIO_BITRATE = IntegerKey.of(KEY_EXPORT_AUDIO_BITRATE, 128000);

	StringKey IMPORTER_VIDEO_X264_OPTIONS = StringKey.of(KEY_IMPORT_VIDEO_X264);

	BooleanKey KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT = BooleanKey.of("enableGraphicsDeviceReport", true);

	/**
	 * 是否将开启信息返回给播放器
	 */
	BooleanKey MEDIA_PLAYER_SEEK_MODE_SUPPORT = BooleanKey.of("mediaPlayerSeekModeSupport", true);

	BooleanKey RECORDER_MULTI_THREAD_RENDER = BooleanKey.of("recorderMultiThreadRender", true);
}
