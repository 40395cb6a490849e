package com.taobao.device.camera;

import android.graphics.Matrix;
import android.media.ExifInterface;

import com.taobao.device.graphics.OrientationSupport;

import java.util.Arrays;

public class CameraUtils {

    /**
     * The first preferred value the camera supports; the last preferred one when it supports none.
     */
    public static int choosePreferred(int[] availableValues, int... preferredValues) {
        for (int preferred : preferredValues) {
            for (int available : availableValues) {
                if (available == preferred) {
                    return preferred;
                }
            }
        }
        return preferredValues[preferredValues.length - 1];
    }

    /** The first of the two focus modes the camera supports, else the mode it has. */
    public static int selectFocusMode(int[] supported, int preferred, int second, int current) {
        for (int mode : new int[]{preferred, second}) {
            for (int value : supported) {
                if (value == mode) {
                    return mode;
                }
            }
        }
        return current;
    }

    public static boolean isDifferentSize(int[] size, int[] other) {
        return !Arrays.equals(size, other);
    }

    /**
     * Degrees clockwise to turn the preview so it stands upright on a display turned by
     * displayRotation degrees; a front camera (facing 0) is mirrored.
     */
    public static int getDisplayOrientation(int sensorOrientation, int facing, int displayRotation) {
        if (facing == 0) {
            return (360 - (sensorOrientation + displayRotation) % 360) % 360;
        }
        return (sensorOrientation - displayRotation + 360) % 360;
    }

    /**
     * The ExifInterface orientation of a camera frame shown turned by rotation degrees: a front
     * camera's (facing 0) frame is also flipped.
     */
    public static int getFrameOrientation(int facing, int rotation) {
        int orientation = facing == 0 ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
        return OrientationSupport.rotate(orientation, rotation);
    }

    /** Sets matrix to turn a width x height preview upright on the display, mirrored for a front camera. */
    public static void computeTransform(Matrix matrix, int width, int height, int sensorOrientation,
                                        int facing, int displayRotation) {
        matrix.reset();
        if (facing == 0) {
            matrix.postScale(-1, 1, width / 2f, height / 2f);
        }
        matrix.postRotate(getDisplayOrientation(sensorOrientation, facing, displayRotation), width / 2f, height / 2f);
    }
}
