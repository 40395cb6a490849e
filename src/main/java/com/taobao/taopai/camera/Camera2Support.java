/*
 * Static helpers that read Camera2 characteristics, requests and results, with defaults for absent
 * keys. They check whether optical stabilisation is listed and convert Size arrays to width-height
 * pairs. They also pick a value via CameraUtil.findFirst, and check whether the current AF or AE
 * mode allows triggering autofocus or precapture metering.
 */
package com.taobao.taopai.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Size;

import com.taobao.taopai.camera.v1.CameraCompat1;
import com.taobao.tixel.android.camera.v2.CameraCharacteristicSet2;

/**
 * This is the Camera2 Support library for devices >= L.
 */
@RequiresApi(21)
public class Camera2Support {

    public static boolean hasOpticalStabilization(CameraCharacteristics characteristics){
        // 1 equals LENS_OPTICAL_STABILIZATION_MODE_ON, so this is true only if that mode is
        // listed.
        return findInteger(characteristics,CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION,1);
    }

    private static boolean findInteger(CameraCharacteristics characteristics, CameraCharacteristics.Key<int[]> key, int value) {
        // An absent key counts as not supported, so the result is false.
        final int[] optionsArray = characteristics.get(key);
        if (optionsArray == null) {
            return false;
        }

        for (final int option : optionsArray) {
            if (option == value) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    public static int[][] toSizeArray(@Nullable Size[] sizes) {
        // Null and empty input both return the shared empty constant instead of a new array.
        if (null == sizes || 0 == sizes.length) {
            return CameraCompat1.EMPTY_INTV_ARRAY;
        }

        // Each row is a {width, height} pair; for example, a 1920x1080 Size becomes {1920, 1080}.
        int[][] array = new int[sizes.length][];
        for (int i = 0; i < sizes.length; ++i) {
            array[i] = new int[]{
                    sizes[i].getWidth(), sizes[i].getHeight()
            };
        }

        return array;
    }

    public static int findFirst(CameraCharacteristicSet2 characteristics, CameraCharacteristics.Key<int[]> key, int ... values){
        final int[] optionsArray = characteristics.get(key);
        if (optionsArray == null) {
            // When the key is absent, the last of values is the fallback; values must be
            // non-empty, or this index is -1 and throws.
            return values[values.length-1];
        }
        return CameraUtil.findFirst(optionsArray, values);
    }

    public static int getInteger(CaptureRequest.Builder request, CaptureRequest.Key<Integer> key, int defaultValue) {
        Integer value = request.get(key);
        // A null value for the key gives defaultValue instead of failing on unboxing.
        return value != null ? value : defaultValue;
    }


    public static int getInteger(CaptureResult result, CaptureResult.Key<Integer> key, int defaultValue) {
        Integer value = result.get(key);
        return value != null ? value : defaultValue;
    }


    public static boolean canTriggerAutoFocus(CaptureRequest.Builder request) {
        // A missing AF mode counts as OFF, so it cannot trigger; OFF and EDOF are outside the
        // accepted set.
        final int mode = Camera2Support.getInteger(request, CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        return CaptureRequest.CONTROL_AF_MODE_AUTO == mode
                || CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE == mode
                || CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO == mode
                || CaptureRequest.CONTROL_AF_MODE_MACRO == mode;
    }

    public static boolean canTriggerPrecaptureAutoExposure(CaptureRequest.Builder request) {
        // A missing AE mode counts as OFF; every ON variant, including the flash modes, allows
        // precapture.
        final int mode = Camera2Support.getInteger(request, CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        return CaptureRequest.CONTROL_AE_MODE_ON == mode
                || CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH == mode
                || CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH == mode
                || CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE == mode
                || CaptureRequest.CONTROL_AE_MODE_ON_EXTERNAL_FLASH == mode;
    }

}
