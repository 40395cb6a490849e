/*
 * Base strategy that returns the fallback size unchanged, ignoring the candidates and the
 * orientation.
 */
package com.taobao.tixel.api.android.camera;

import android.support.annotation.NonNull;

@Deprecated
public abstract class PictureStrategy {
	@NonNull
	public int[] getPictureSize(@NonNull int[][] sizes, @NonNull int[] fallback, int orientation) {
		return fallback;
	}
}
