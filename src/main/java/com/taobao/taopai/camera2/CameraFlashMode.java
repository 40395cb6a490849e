/*
 * Defines integer flash-mode codes as public constants for use elsewhere.
 */
package com.taobao.taopai.camera2;

public class CameraFlashMode {

    public static final int FLASH_MODE_ON = 3;
    public static final int FLASH_MODE_AUTO = 4;

    public static final int FLASH_MODE_RED_EYE = 5;

}
