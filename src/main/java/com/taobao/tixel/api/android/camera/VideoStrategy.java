package com.taobao.tixel.api.android.camera;

/**
 * Picks one entry from the given preview sizes, each an int pair of width and height.
 */
@Deprecated
public interface VideoStrategy {
	/**
	 * provide assistance for
	 * {@link android.hardware.Camera.Parameters#setPreviewSize}
	 */
	int[] getPreviewSize(int[][] sizes);
}
