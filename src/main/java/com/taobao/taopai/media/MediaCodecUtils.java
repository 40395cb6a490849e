/*
 * Picks codec settings from MediaCodecInfo capabilities: selectProfileLevel finds the highest
 * level offered for a profile, selectProfileLevelByLatency tries High, Main and Baseline AVC
 * profiles based on the format's latency key, and findProfileLevel applies that only to
 * "video/avc". createAlignedVideoFormat builds a video format whose size is rounded up to the
 * codec's alignment.
 */
package com.taobao.taopai.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.Nullable;

import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.util2.MathUtils;

public class MediaCodecUtils
{
	@Nullable
	public static CodecProfileLevel selectProfileLevel(
			@Nullable CodecProfileLevel[] supportedProfileLevels,
			int profile)
	{
		if (null == supportedProfileLevels) {
			return null;
		}
		CodecProfileLevel result = null;
		// Among entries matching the profile the highest level wins; on equal levels the earliest
		// stays. For High at levels 4, 16 and 16, the first level-16 entry is returned. No match,
		// or a null array, gives null.
		for (CodecProfileLevel supportedProfileLevel : supportedProfileLevels) {
			if (profile != supportedProfileLevel.profile) {
				continue;
			}
			if (null == result) {
				result = supportedProfileLevel;
			}
			if (result.level < supportedProfileLevel.level) {
				result = supportedProfileLevel;
			}
		}
		return result;
	}

	public static CodecProfileLevel selectProfileLevelByLatency(@Nullable CodecProfileLevel[] supportedProfileLevels, MediaFormat format)
	{
		// A missing latency key reads as -1, which counts as nonzero; only an explicit latency of
		// 0 skips High and Main and goes straight to Baseline.
		final int latency = MediaFormats.getInteger(format, MediaFormat.KEY_LATENCY, -1);
		CodecProfileLevel result;
		if (0 != latency) {
			result = selectProfileLevel(supportedProfileLevels, CodecProfileLevel.AVCProfileHigh);
			if (null != result) {
				return result;
			}
		}
		if (0 != latency) {
			result = selectProfileLevel(supportedProfileLevels, CodecProfileLevel.AVCProfileMain);
			if (null != result) {
				return result;
			}
		}
		result = selectProfileLevel(supportedProfileLevels, CodecProfileLevel.AVCProfileBaseline);
		return result;
	}

	@Nullable
	public static CodecProfileLevel findProfileLevel(@Nullable MediaCodecInfo codecInfo, final String mimeType, final MediaFormat format)
	{
		final MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
		if (null == capabilities) {
			return null;
		}

		switch (mimeType) {
			case "video/avc":
				return selectProfileLevelByLatency(capabilities.profileLevels, format);
			default:
				return null;
		}
	}

	/**
	 * Widths and heights are aligned only on API 21 and later. The requested size's last column and
	 * row are recorded as crop-right and crop-bottom (inclusive) only when alignment changed it.
	 */
	public static android.media.MediaFormat createAlignedVideoFormat(MediaCodecInfo codecInfo,String mimeType, int width, int height)
	{
		final MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(mimeType);

		int actualWdith;
		int actualHeight;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
			int wa = videoCapabilities.getWidthAlignment();
			int ha = videoCapabilities.getHeightAlignment();

			// Alignment example: width 1080 with alignment 16 becomes 1088, and crop-right is set
			// to 1079; a width already aligned adds no crop key.
			actualWdith = MathUtils.alignUp(width, wa);
			actualHeight = MathUtils.alignUp(height, ha);
		} else {
			actualWdith = width;
			actualHeight = height;
		}

		MediaFormat format = MediaFormat.createVideoFormat(mimeType, actualWdith, actualHeight);
		if (actualWdith != width) {
			format.setInteger("crop-right", width - 1);
		}
		if (actualHeight != height) {
			format.setInteger("crop-bottom", height - 1);
		}

		return format;
	}
}
