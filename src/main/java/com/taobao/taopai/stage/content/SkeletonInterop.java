/*
 * Java declarations and size constants for native face-skeleton routines. mirrorFace is the public
 * wrapper: it checks the array length before calling nMirrorFace.
 */
package com.taobao.taopai.stage.content;

import java.nio.ByteBuffer;

public class SkeletonInterop {
    public final static int FACE_RIG1_FOREHEAD = 0;
    public final static int FACE_RIG1_EYE = 1;
    public final static int FACE_RIG1_NOSE = 2;
    public final static int FACE_RIG1_EAR = 3;
    public final static int FACE_RIG1_MOUTH = 4;
    public final static int FACE_RIG1_CHIN = 5;
    public final static int FACE_RIG1_SHOULDER = 6;

    public final static int FACE_RIG1_BONE_COUNT = 7+6+3;
    /**
     * With 16 bones at MAT4_SIZE bytes each, the total is 16 × 64 = 1024, which matches this
     * value.
     */
    public final static int FACE_RIG1_DATA_SIZE = 1024;
    /**
     * A 4x4 float matrix: 16 floats × 4 bytes.
     */
    public static final int MAT4_SIZE = 64;


    public final static int ST106_POINT_COUNT = 106;
    public final static int BU114_POINT_COUNT = 114;
    /**
     * 212 floats (two for each of the 106 points) × 4 bytes = 848.
     */
    public final static int ST106_BYTE_SIZE = 848;
    public final static int ST106_ARRAY_LENGTH = 212;


    private static native void nTransformFace(ByteBuffer st106, int offset, int flags, boolean mirror, ByteBuffer skeletonRig0Buffer, int offset2);
    private static native void nMirrorFace(float[] st106);
    private static native void nCreateFaceRig1(ByteBuffer boneBuffer, int offset, ByteBuffer st106, int offset2, int flags, int rigSize, boolean mirror, ByteBuffer skeletonRig0Buffer, int offset3);
    private static native void nST106ToBU114(ByteBuffer boneBuffer, int offset);

    /**
     * Arrays shorter than 212 floats are rejected with IndexOutOfBoundsException before the native
     * call is made; longer arrays are accepted.
     */
    public static void mirrorFace(float[] st106) {
        if (st106.length < ST106_ARRAY_LENGTH) {
            throw new IndexOutOfBoundsException();
        }
        nMirrorFace(st106);
    }
}
