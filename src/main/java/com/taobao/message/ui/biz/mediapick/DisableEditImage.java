/*
 * Holds one process-wide static boolean, hackDisableEditImage, which the setter overwrites and
 * readers access directly.
 */
package com.taobao.message.ui.biz.mediapick;

public class DisableEditImage {
    public static boolean hackDisableEditImage;

    public static void setHackDisableEditImage(boolean disableEdit) {
        hackDisableEditImage = disableEdit;
    }
}
