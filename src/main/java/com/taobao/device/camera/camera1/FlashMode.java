/*
 * Holds integer codes for three flash modes.
 */
package com.taobao.device.camera.camera1;

public class FlashMode {
	public static final int FLASH_MODE_ON = 3;
	public static final int FLASH_MODE_AUTO = 4;
	public static final int FLASH_MODE_RED_EYE = 5;
}
