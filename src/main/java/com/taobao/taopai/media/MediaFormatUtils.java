/*
 * Constants for format keys and MIME prefixes, and getters that read a MediaFormat without
 * throwing. Each typed getter returns the given default when the format is null, lacks the key, or
 * the read itself throws, as with a value stored under another type; the named getters wrap these
 * for width, height, bit rate, sample rate, channel count, duration, frame rate and frame count.
 */
package com.taobao.taopai.media;

import android.media.MediaFormat;
import android.support.annotation.Nullable;

public class MediaFormatUtils
{
	public static final int COLOR_STANDARD_UNSPECIFIED = 0;

	public static final int COLOR_RANGE_UNSPECIFIED = 0;
	/**
	 * Prefix of video MIME types.
	 */
	public static final String MIMETYPE_VIDEO_PREFIX = "video/";
	/**
	 * Prefix of audio MIME types.
	 */
	public static final String MIMETYPE_AUDIO_PREFIX = "audio/";

	public static final String KEY_CROP_LEFT = MediaFormat.KEY_CROP_LEFT;
	public static final String KEY_CROP_RIGHT = MediaFormat.KEY_CROP_RIGHT;
	public static final String KEY_CROP_BOTTOM = MediaFormat.KEY_CROP_BOTTOM;
	public static final String KEY_CROP_TOP = MediaFormat.KEY_CROP_TOP;

	public static final String KEY_CSD0 = "csd-0";
	public static final String KEY_CSD1 = "csd-1";
	public static final String KEY_CSD2 = "csd-2";

	public static final String KEY_FF_PIXEL_FORMAT = "ff-pixel-format";

	public static final String KEY_FF_COLORSPACE = "ff-colorspace";
	public static final String KEY_SAR_WIDTH = "sar-width";
	public static final String KEY_SAR_HEIGHT = "sar-height";
	/**
	 * Key for indicate (optional) frame count of media.
	 */
	public static final String KEY_FRAME_COUNT = "tp-frame-count";
	/**
	 * Key for indicate (optional) file length of media.
	 */
	public static final String KEY_FILE_LENGTH = "tp-file-length";

	public static int getWidth(@Nullable MediaFormat format, int defaultValue) {
		return getInteger(format, MediaFormat.KEY_WIDTH, defaultValue);
	}

	public static int getHeight(@Nullable MediaFormat format, int defaultValue) {
		return getInteger(format, MediaFormat.KEY_HEIGHT, defaultValue);
	}

	public static int getBitrate(@Nullable MediaFormat format, int defaultValue) {
		return getInteger(format, MediaFormat.KEY_BIT_RATE, defaultValue);
	}

	public static int getSampleRateOr(MediaFormat format, int defaultValue) {
		return getInteger(format, MediaFormat.KEY_SAMPLE_RATE, defaultValue);
	}

	public static int getSampleRate(MediaFormat format) {
		// A missing sample rate or channel count comes back as 0 from these shorthand forms.
		return getSampleRateOr(format, 0);
	}

	public static int getChannelCountOr(MediaFormat format, int defaultValue) {
		return getInteger(format, MediaFormat.KEY_CHANNEL_COUNT, defaultValue);
	}

	public static int getChannelCount(MediaFormat format) {
		return getChannelCountOr(format, 0);
	}

	public static long getDurationUs(MediaFormat format, long defaultValue) {
		return getLong(format, MediaFormat.KEY_DURATION, defaultValue);
	}

	/**
	 * frame 会先尝试从 float 读取 然后再尝试从 int 中读取 找不到就返回传入的默认值.
	 */
	public static float getFrameRate(MediaFormat format, float defaultValue) {
		// 先去float里面去拿 如果拿不到再去int里面拿

		// 尝试读两次
		float frameRate = getFloat(format, MediaFormat.KEY_FRAME_RATE, -1f);
		// -1 marks a missing float; any non-negative value, including 0, is accepted as is.
		if (frameRate >= 0) {
			return frameRate;
		}
		// Retried as an integer because the key may be stored as int: a stored 30 comes back as
		// 30.0; a negative stored value of either type falls through to the default.
		frameRate = getInteger(format, MediaFormat.KEY_FRAME_RATE, -1);
		if (frameRate >= 0) {
			return frameRate;
		}
		// 如果读不到就返回默认值
		return defaultValue;
	}

	public static void setFrameCount(MediaFormat format, long count) {
		format.setLong(KEY_FRAME_COUNT, count);
	}

	public static long getFrameCount(MediaFormat format, long defaultValue) {
		return getLong(format, KEY_FRAME_COUNT, defaultValue);
	}

	public static int getInteger(@Nullable MediaFormat format, String key, int defaultValue) {
		if (null == format) {
			return defaultValue;
		}
		// Checking the key first avoids the lookup on an absent key; the catch still covers a
		// present key holding another type.
		if (!format.containsKey(key)) {
			return defaultValue;
		}
		try {
			return format.getInteger(key);
		} catch (Throwable t) {
			return defaultValue;
		}
	}

	public static long getLong(@Nullable MediaFormat format, final String key, final long defaultValue) {
		if (null == format) {
			return defaultValue;
		}
		if (!format.containsKey(key)) {
			return defaultValue;
		}
		try {
			return format.getLong(key);
		} catch (Throwable t) {
			return defaultValue;
		}
	}

	public static float getFloat(@Nullable MediaFormat format, String key, float defaultValue) {
		if (null == format) {
			return defaultValue;
		}
		if (!format.containsKey(key)) {
			return defaultValue;
		}
		try {
			return format.getFloat(key);
		} catch (Throwable t) {
			return defaultValue;
		}
	}
}
