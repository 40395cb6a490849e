/*
 * Copies per-face landmark points out of a packed geometry buffer into one float array and
 * rescales them to the 0..1 range with the vertical axis flipped. fromFaceData loops over the
 * faces and calls getLandmark to read each face's block, then normalizes the whole array in place.
 */
package com.taobao.android.alimedia.util;

import android.support.annotation.Nullable;

import com.taobao.android.alimedia.processor.GeometryData;
import com.taobao.android.face3d.FaceDataLayout;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class FaceDataUtil {
    @Nullable
    public static float[] fromFaceData(@Nullable GeometryData<FaceDataLayout> data, @Nullable float landmark[], int width, int height) {
        if (data == null || data.count == 0) {
            return null;
        }
        // 212 floats (x, y pairs) per face
        int sz = data.count * 212;
        // The caller's array is reused only when its length already matches; for example, 2 faces
        // need 424 floats, so a shorter or longer array is replaced.
        if (landmark == null || landmark.length != sz) {
            landmark = new float[sz];
        }
        for (int i = 0; i < data.count; ++i) {
            getLandmark(data, i, landmark, i * 212, 212);
        }
        normalizeBottomOrigin(landmark, width, height);

        return landmark;
    }

    /**
     * Maps x to x/width and y to 1 - y/height, so on a 720x1280 frame the point (360, 0) becomes
     * (0.5, 1.0).
     */
    private static void normalizeBottomOrigin(float landmark[], int width, int height) {
        for (int i = 0; i < landmark.length; i += 2) {
            landmark[i + 0] = landmark[i + 0] / width;
            landmark[i + 1] = 1.f - landmark[i + 1] / height;
        }
    }

    public static void getLandmark(GeometryData<FaceDataLayout> data, int face, float dst[], int offset, int len) {
        // start is a byte offset, and dividing it by 4 turns it into an index in the float view.
        int start = face * data.layout.stride + data.layout.landmark;
        FloatBuffer fb = data.data.asFloatBuffer();
        ((Buffer) fb).position(start / 4);
        fb.get(dst, offset, len);
    }
}
