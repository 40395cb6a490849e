/*
 * Helpers for reading Camera2 characteristics, capture requests and capture results, with a
 * default when a value is absent. Capability checks scan an int-array key for one value. Size
 * arrays become width-height pairs. Value choice defers to CameraOrientation.findSupportedValue,
 * with the last candidate as the fallback. The autofocus and auto-exposure checks read the mode
 * from a request builder and treat a missing mode as off.
 */
package com.taobao.taopai.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Size;

import com.taobao.taopai.camera2.ParameterParser;
import com.taobao.tixel.android.camera.characteristics.Camera2Info;

/**
 * Every method takes or reads Camera2 types, so callers must run on Lollipop or later.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraUtils {
    public static boolean isOpticalStabilizationSupported(CameraCharacteristics cameraCharacteristics) {
        return hasCapability(cameraCharacteristics, CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION, CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON);
    }

    private static boolean hasCapability(CameraCharacteristics cameraCharacteristics, final CameraCharacteristics.Key<int[]> capabilityKey, final int capability) {
        final int[] capabilities;

        // A key the device does not report gives null, which counts as unsupported.
        if (null == (capabilities = cameraCharacteristics.get(capabilityKey))) {
            return false;
        }

        for (int entry : capabilities) {
            if (entry == capability) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    public static int[][] sizesToArrays(final @Nullable Size[] ranges) {
        // Null or empty input returns the shared ParameterParser.EMPTY_INTV_ARRAY instead of
        // allocating a new array.
        if (null == ranges || 0 == ranges.length) {
            return ParameterParser.EMPTY_INTV_ARRAY;
        }

        final int[][] arrays = new int[ranges.length][];

        for (int i = 0; i < ranges.length; ++i) {
            final Size range = ranges[i];
            // Each Size becomes a two-element array; for example, 1920x1080 gives {1920, 1080}.
            arrays[i] = new int[]{
                    range.getWidth(),
                    range.getHeight(),
            };
        }

        return arrays;
    }

    public static int chooseValue(final Camera2Info characteristics, final CameraCharacteristics.Key<int[]> key, final int ... candidates) {
        final int[] values = characteristics.getCharacteristic(key);

        // An unreported key falls back to the last candidate, the same fallback findSupportedValue
        // uses when nothing matches.
        if (null == values) {
            return candidates[candidates.length - 1];
        }

        return CameraOrientation.findSupportedValue(values, candidates);
    }

    public static int getRequestInt(CaptureRequest.Builder request, CaptureRequest.Key<Integer> key, final int defaultValue) {
        final Integer value = request.get(key);
        // Unboxes only when a value is present, so an absent key yields the default instead of a
        // NullPointerException.
        return null != value ? value : defaultValue;
    }

    public static int getResultInt(CaptureResult result, CaptureResult.Key<Integer> key, final int defaultValue) {
        final Integer value = result.get(key);
        return null != value ? value : defaultValue;
    }

    public static boolean isAutoFocusActive(CaptureRequest.Builder request) {
        // A request with no autofocus mode reads as OFF, so it counts as inactive. Only AUTO, the
        // two continuous modes and MACRO count as active, so EDOF does not.
        final int mode = getRequestInt(request, CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
        return CameraMetadata.CONTROL_AF_MODE_AUTO == mode
                || CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE == mode
                || CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO == mode
                || CameraMetadata.CONTROL_AF_MODE_MACRO == mode;
    }

    public static boolean isAutoExposureActive(CaptureRequest.Builder request) {
        // A missing auto-exposure mode reads as OFF; every listed ON variant, with or without
        // flash, counts as active.
        final int mode = getRequestInt(request, CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
        return CameraMetadata.CONTROL_AE_MODE_ON == mode
                || CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH == mode
                || CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH == mode
                || CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE == mode
                || CameraMetadata.CONTROL_AE_MODE_ON_EXTERNAL_FLASH == mode;
    }
}
