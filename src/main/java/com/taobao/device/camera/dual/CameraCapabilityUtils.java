/*
 * Static helpers for the dual-camera code that check camera2 characteristics, read capture-result
 * integers and turn camera2 sizes into int pairs. An absent key or a null array yields false, an
 * empty array or a fallback value instead of null.
 */
package com.taobao.device.camera.dual;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Size;

import com.taobao.device.camera.CameraUtils;
import com.taobao.device.camera.camera1.CameraParamParser;

@RequiresApi(21)
public class CameraCapabilityUtils {

    /**
     * True only if OIS mode ON appears among the lens's available stabilization modes; an
     * unreported key means unsupported.
     */
    public static boolean isOpticalStabilizationSupported(CameraCharacteristics characteristics) {
        return hasCapability(characteristics, CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION,
                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON
        );
    }

    private static boolean hasCapability(CameraCharacteristics characteristics,
                                         CameraCharacteristics.Key<int[]> key,
                                         int value) {
        int[] available = characteristics.get(key);
        if (available == null) {
            return false;
        }
        for (int availableValue : available) {
            if (availableValue == value) {
                return true;
            }
        }
        return false;
    }


    @NonNull
    public static int[][] toSizeArrays(@Nullable Size[] camera2Sizes) {
        if (camera2Sizes == null || camera2Sizes.length == 0) {
            return CameraParamParser.EMPTY_INTV_ARRAY;
        }
        int[][] sizes = new int[camera2Sizes.length][];
        for (int i = 0; i < camera2Sizes.length; i++) {
            Size size = camera2Sizes[i];
            sizes[i] = new int[]{size.getWidth(), size.getHeight()};
        }
        return sizes;
    }

    // Falls back to the last preferred value when the key is not available.
    public static int matchIntArray(CameraCharacteristicsWrapper characteristics, CameraCharacteristics.Key<int[]> key, int...preferredValues) {
        int[] availableValues = characteristics.getCharacteristic(key);
        if (availableValues == null) {
            // E.g. preferred values (2, 1) yield 1 when the device lists nothing; an empty varargs
            // array would make this index -1 and throw.
            return preferredValues[preferredValues.length - 1];
        }
        // With the key present, the choice among the available values is made by
        // CameraUtils.choosePreferred.
        return CameraUtils.choosePreferred(availableValues, preferredValues);
    }

    /**
     * Returns the boxed value unboxed, or defaultValue when the result lacks the key, so callers
     * never unbox null.
     */
    public static int getResultInt(CaptureResult captureResult, CaptureResult.Key<Integer> key, int defaultValue) {
        Integer v = captureResult.get(key);
        if (v != null) {
            return v;
        }
        return defaultValue;
    }

}
