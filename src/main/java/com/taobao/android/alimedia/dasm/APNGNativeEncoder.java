/*
 * Binds Java to a native APNG encoder in the dasm library, holding the native encoder as an opaque
 * handle that release frees once. The enums carry integer codes for frame buffer layouts and
 * deflate speed-size settings, and each native method takes the handle plus plain values.
 */
package com.taobao.android.alimedia.dasm;

import java.nio.ByteBuffer;

public class APNGNativeEncoder {
    static {
        // Loads the dasm library when the class is first initialized, before any native method can
        // run.
        System.loadLibrary("dasm");
    }

    /**
     * Zero means no live native encoder is held.
     */
    private long mNativeHandle;

    public synchronized void release() {
        // The zero check plus reset makes repeated calls, including the later one from finalize,
        // free the handle at most once; synchronized stops two threads from both passing the
        // check.
        if(mNativeHandle != 0) {
            nativeRelease(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    @Override
    protected void finalize() {
        release();
    }

    public enum BufferFormat {
        NV12(0),
        NV21(1),
        RGBA(2);

        public int type;

        private BufferFormat(int t) {
            this.type = t;
        }
    }

    public enum DeflateAccelerateType {
        TOP_SPEED(0),
        SPEED_BALANCE_1(1),
        SPEED_BALANCE_2(18),
        SPEED_BALANCE_3(19),
        SPEED_BALANCE_4(22),
        SPEED_BALANCE_5(55),
        SPEED_BALANCE_6(104),
        SPEED_BALANCE_7(153),
        BEST_BALANCE(6),
        BEST_BALANCE_1(7),
        BEST_BALANCE_2(8),
        BEST_BALANCE_3(9),
        SIZE_BALANCE_1(2049),
        SIZE_BALANCE_2(3090),
        SIZE_BALANCE_3(3587),
        SIZE_BALANCE_4(3892),
        SIZE_BALANCE_5(3862),
        SIZE_BALANCE_6(3895),
        SIZE_BALANCE_7(3944),
        TOP_SIZE(3993);

        public int type;

        private DeflateAccelerateType(int t) {
            this.type = t;
        }
    }

    private static native APNGNativeEncoder nativeCreateEncoder();

    private static native void nativeRelease(long nativeHandle);

    private static native void nativeClearRawFrames(long nativeHandle);

    private static native void nativeSetEncodingParams(long nativeHandle, int width,
                                                       int height, int computeThreadCount, boolean losslessEncode);

    private static native void nativeAddRawFrameInfo(long nativeHandle, int bufferFormat,
                                                     ByteBuffer byteBuffer, int width, int height, int leftSpanWidthOfPlane);

    private static native int nativeEncode(long nativeHandle, String framePathPrefix);


}
