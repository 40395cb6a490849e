/*
 * Static helpers for camera orientation and configuration. They compute the rotation between
 * sensor and display, build a matrix that rotates a frame about its centre, pick a supported value
 * from a preference list, compare value arrays, and pack session options into recording flag bits.
 */
package com.taobao.taopai.camera;

import android.graphics.Matrix;
import android.hardware.camera2.CameraMetadata;

import com.taobao.taopai.business.session.SessionConfig;
import com.taobao.taopai.util2.ArrayUtils;
import com.taobao.tixel.api.config.EditorConfigKeys;
import com.taobao.device.graphics.OrientationSupport;

import java.util.Arrays;

public class CameraOrientation {
    /**
     * For a back camera the result is (sensor - display) mod 360; a front camera mirrors the
     * sensor angle first. Example: back camera, sensor 90, display 270 gives (360+90-270)%360 =
     * 180; front camera, sensor 270, display 90 gives (720-270-90)%360 = 0.
     */
    public static int computeRotation(final int sensorOrientation, final int facing, final int displayOrienation) {
        if (CameraMetadata.LENS_FACING_FRONT != facing) {
            return (360 + sensorOrientation - displayOrienation) % 360;
        } else {
            return (360 + 360 - sensorOrientation - displayOrienation) % 360;
        }
    }

    /**
     * Moves the centre to the origin, mirrors front cameras horizontally, rotates, then moves
     * back. At 90 or 270 degrees the half sizes are swapped because the output is height by width.
     * Example: 1280x720 at 90 shifts by (-640,-360), rotates, then shifts by (360,640).
     */
    public static void applyRotation(final Matrix m, final int width, final int height, final int sensorOrientation, final int facing, final int displayOrienation) {
        final float viewWidth = width / 2.0f;
        final float viewHeight = height / 2.0f;
        final int rotation = computeRotation(sensorOrientation, facing, displayOrienation);

        m.postTranslate(-viewWidth, -viewHeight);

        if (CameraMetadata.LENS_FACING_FRONT == facing) {
            m.postScale(-1, 1);
        }

        m.postRotate(rotation);

        if (90 == rotation || 270 == rotation) {
            m.postTranslate(viewHeight, viewWidth);
        } else {
            m.postTranslate(viewWidth, viewHeight);
        }
    }

    public static int findSupportedValue(int[] supportedValues, int... preferredValues) {
        for (final int preferred : preferredValues) {
            if (ArrayUtils.contains(supportedValues, preferred)) {
                return preferred;
            }
        }

        // When no preference is supported, the last one is returned even though it is unsupported;
        // an empty preference list throws ArrayIndexOutOfBoundsException.
        return preferredValues[preferredValues.length - 1];
    }

    public static int toGraphicsFormat(final int isImage, final int cameraFormat) {
        final int target = 0 != isImage ? 1 : 2;
        return OrientationSupport.rotate(target, cameraFormat);
    }

    public static boolean isDifferent(int[] v1, int[] v2) {
        return !Arrays.equals(v1, v2);
    }

    /**
     * Bit 0x1 excludes landmarks, 0x8 is set when CAPTURE_RECORDING_HINT_BROKEN is true, and 0x10
     * enables smoothing. For example, excluded landmarks with smoothing on gives 0x11.
     */
    public static int buildRecordingFlags(SessionConfig config, boolean excludeLandmarks, boolean useSmoothing) {
        final boolean useTwoStageCapture = config.getBoolean(EditorConfigKeys.CAPTURE_RECORDING_HINT_BROKEN);

        int configFlags = excludeLandmarks ? 1 : 0;

        if (useTwoStageCapture) {
            configFlags |= 8;
        }
        if (useSmoothing) {
            configFlags |= 0x10;
        }
        return configFlags;
    }
}
