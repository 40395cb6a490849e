/*
 * An encoder created through BaseEncoder with internal type 0, codec id -1 and a caller-given
 * name. It encodes into a Packet, from either a native frame or an Android Image, and reads its
 * width and height from native fields 3 and 4. The string constants name encoder options and their
 * allowed values, such as a preset or profile. Each call checks the handle first, and null
 * arguments are rejected before reaching native code.
 */
package com.taobao.taopai.media.ff;

import android.media.Image;

public class X264Encoder extends BaseEncoder {

    public static final String ENCODER_X264 = "libx264";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_S_X264_PRESET = "preset";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_PRESET_ULTRAFAST = "ultrafast";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_PRESET_VERYFAST = "veryfast";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_PRESET_FAST = "fast";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_PRESET_MEDIUM = "medium";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_X264_RC_LOOKAHEAD = "rc-lookahead";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_S_X264_CODER = "coder";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_CODER_CAVLC = "cavlc";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_CODER_CABAC = "cabac";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_S_X264_PROFILE = "profile";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_PROFILE_BASELINE = "baseline";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_PROFILE_HIGH = "high";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_S_X264_TUNE = "tune";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_TUNE_ZEROLATENCY = "zerolatency";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_X264_SCENECUT_THRESHOLD = "sc_threshold";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_X264_CRF = "crf";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_X264_WEIGHTP = "weightp";

    @SuppressWarnings("WeakerAccess")
    public static final String X264_WEIGHTP_NONE = "none";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_B_X264_MBTREE = "mbtree";

    public X264Encoder(String encoderName) {
        // Codec id -1 is passed, so only the name, such as ENCODER_X264, identifies the encoder.
        super(0, -1, encoderName);
    }

    public int encodeVideo(Packet packet) {
        checkOpen();

        if (null == packet) {
            throw new NullPointerException();
        }

        // Writes into the packet through its native handle and returns the native int result
        // unchanged.
        return nEncodeVideo(this.handle, packet.handle);
    }

    public int encodeImage(Image image, Packet packet) {
        checkOpen();

        if (null == image) {
            throw new NullPointerException();
        }

        if (null == packet) {
            throw new NullPointerException();
        }

        // Passes the Android Image object itself to native code together with the packet handle.
        return nEncodeImage(this.handle, image, packet.handle);
    }

    public int getWidth() {
        checkOpen();

        // Field index 3 is the width and index 4 the height; FormatConverter uses both to build
        // MediaFormats.
        return nGetI(handle, 3);
    }

    public int getHeight() {
        checkOpen();

        return nGetI(handle, 4);
    }
}
