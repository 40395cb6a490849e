package com.taobao.gpuviewx;

import android.media.MediaCodecInfo;
import android.util.Log;

/** Checks of the GL view kit: a failed check is logged and the caller goes on with its fallback. */
public class Utils {
    private static final String TAG = "gpuviewx";

    public static void illegal(String message) {
        Log.e(TAG, message);
    }

    public static void checkExpression(boolean expression, String message) {
        if (!expression) {
            illegal(message);
        }
    }

    /** Whether the codec takes the given colour format. */
    public static boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities caps) {
        if (caps == null || caps.colorFormats == null) {
            return false;
        }
        for (int format : caps.colorFormats) {
            if (format == colorFormat) {
                return true;
            }
        }
        return false;
    }
}
