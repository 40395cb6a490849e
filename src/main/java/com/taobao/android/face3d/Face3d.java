/*
 * Loads three native libraries and exposes a head-pose estimator. The estimator checks its Java
 * arguments, hands a direct buffer to native code, then flips the sign of two results for some
 * rotations. Before loading, updateblackSoMap uses reflection to append library file names to a
 * static String array on another class, and FaceBeautyLoader reuses that method. Each failure on
 * the loading path is printed and not thrown.
 */
package com.taobao.android.face3d;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Face3d implements Serializable {

    private static native int nEstimateHeadPose(ByteBuffer data, int pixelFormat, int width, float[] result);

    private static void useAddSo() {
        List<String> files = new ArrayList<>();
        files.add("libAliCVKit.so");
        files.add("libFace3D.so");
        files.add("libface3d_jni.so");
        updateblackSoMap(files);
    }

    /**
     * Builds an array of length data.length + files.size(), copies the old entries first and the
     * new names after them, then writes it back. For example, 2 existing entries plus 3 names give
     * 5 entries, with the names at indices 2 to 4. Names already present are not checked, so
     * repeated calls add duplicates. Any reflection failure, including a missing class or field,
     * is printed and ignored.
     */
    public static void updateblackSoMap(List<String> files) {
        try{
            Class clazz = Class.forName("com.ali.mobisecenhance.Library");
            Field field = clazz.getField("blackSoMap");
            field.setAccessible(true);
            // The field is static, so the object passed to get and set is ignored.
            String[] data = (String[]) field.get(field);
            String[] update = new String[data.length + files.size()];

            for (int i = 0; i < data.length; i ++) {
                update[i] = data[i];
            }
            int j = 0;
            for (int i = data.length; i < update.length; i ++,j++) {
                update[i] = files.get(j);
            }
            field.set(field, update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Despite the throws clause, link errors and any other Error are caught and printed, so
     * callers get no signal that loading failed.
     */
    public static void initialize() throws UnsatisfiedLinkError {
        try {
            useAddSo();
            useAddSo();
            System.loadLibrary("AliCVKit");
            System.loadLibrary("Face3D");
            System.loadLibrary("face3d_jni");
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Throws unless data is a non-null direct buffer and result is a non-null three-element array.
     * The native return code is passed back unchanged.
     */
    public static int estimateHeadPose(@NonNull ByteBuffer data, int pixelFormat, int rotate,
                                       @NonNull float[] result){
        if (null == data) {
            throw new NullPointerException();
        }
        if(!data.isDirect()){
            throw new IllegalArgumentException();
        }
        if (null == result) {
            throw new NullPointerException();
        }
        if (3 != result.length) {
            throw new IllegalArgumentException();
        }

        // rotate is not passed to native code and only affects the sign change below.
        int ret = nEstimateHeadPose(data, pixelFormat, 212, result);

        // For 180 or 270, the first two values are negated and the third is kept, so {10, -5, 3}
        // becomes {-10, 5, 3}. Any other rotate, including 0 and 90, leaves the result as native
        // code wrote it.
        if (rotate == 180 || rotate == 270) {
            result[0] = -result[0];
            result[1] = -result[1];
        }

        return ret;
    }


    public static int mouthOpenDetector(ByteBuffer data, int pixelFormat) {
        return 0;
    }

    public static int eyesBlinkDetector(ByteBuffer data, int pixelFormat) {
        return 0;
    }

    public static int kissDetector(ByteBuffer data, int pixelFormat) {
        return 0;
    }

    public static int headShakeDetector(ByteBuffer data, int pixelFormat) {
        return 0;
    }

}
