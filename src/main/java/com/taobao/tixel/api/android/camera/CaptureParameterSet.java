/*
 * Integer capture settings set through setInteger, addressed by the key constants declared here.
 */
package com.taobao.tixel.api.android.camera;

public interface CaptureParameterSet {
	int KEY_JPEG_QUALITY = 0;
	int KEY_MAX_PREVIEW_FPS = 1;
	int KEY_FIXED_PREVIEW_FPS = 2;

	boolean setInteger(int key, int value);
}
