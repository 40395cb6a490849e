package com.taobao.taopai.stage.util;

import com.taobao.taopai.stage.content.ResourceView;

/**
 * Reads the head pose of a face from a face detection result: the angles field (tag 258) holds
 * yaw, pitch and roll, in that order.
 */
public class FaceDataUtil {

    private static final int TAG_ANGLES = 258;

    public static float getYaw(ResourceView face, int index) {
        return face.read1f(face.findAccessor(TAG_ANGLES), index, 0);
    }

    public static float getPitch(ResourceView face, int index) {
        return face.read1f(face.findAccessor(TAG_ANGLES), index, 1);
    }
}
