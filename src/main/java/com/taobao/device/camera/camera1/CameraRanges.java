/*
 * Returns output size tables chosen by image format or by output class, from arrays given to the
 * constructor. A format is looked up in the default keys first and then in the alternate keys, and
 * null means no table matches. By class, MediaRecorder gets the recorder table and any other class
 * gets the default table.
 */
package com.taobao.device.camera.camera1;

import android.media.MediaRecorder;

import com.taobao.device.camera.OutputSizeProvider;
import com.taobao.device.utils.ArrayUtil;

public class CameraRanges extends OutputSizeProvider {

	private final int[][] defaultRanges;
	private final int[] defaultKeys;

	private final int[][] recorderRanges;

	private final int[][] alternateRanges;
	private final int[] alternateKeys;

	public CameraRanges(int[][] defaultRanges, int[] defaultFormats,
						int[][] alternateRanges, int[] alternateFormats,
						int[][] recorderRanges,
						int[] extrasFormats, int[][] extraRanges) {
		this.defaultRanges = defaultRanges;
		this.defaultKeys = defaultFormats;

		this.alternateRanges = alternateRanges;
		this.alternateKeys = alternateFormats;

		this.recorderRanges = recorderRanges;
	}

	@Override
	public int[][] getSizesForFormat(int format) {
		// A format listed in both key arrays gets the default table. clone is shallow, so callers
		// get a new outer array but share the inner size arrays.
		if (ArrayUtil.contains(defaultKeys, format)) {
			return defaultRanges.clone();
		} else if (ArrayUtil.contains(alternateKeys, format)) {
			return alternateRanges.clone();
		} else {
			return null;
		}
	}

	@Override
	public int[][] getSizesForClass(Class<?> outputClass) {
		// Unlike the format lookup, these arrays are returned without cloning.
		if (MediaRecorder.class == outputClass) {
			return recorderRanges;
		} else {
			return defaultRanges;
		}
	}
}
