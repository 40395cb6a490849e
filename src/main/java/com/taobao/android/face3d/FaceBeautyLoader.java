/*
 * Loads the facebeauty native library at most once per process. Before loading, it appends the
 * library's file name to the list kept through Face3d.updateblackSoMap.
 */
package com.taobao.android.face3d;

import java.util.ArrayList;
import java.util.List;

public class FaceBeautyLoader {
    private static FaceBeautyLoader instance = null;
    private FaceBeautyLoader() {
    }

    /**
     * Synchronized so that two concurrent first calls cannot both register and load.
     */
    public synchronized static void load() {
        if (null == instance) {
            try {
                // instance is set before loading, so a failed load is not retried on later calls.
                instance = new FaceBeautyLoader();
                registerBlackSo();
                System.loadLibrary("facebeauty");
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    private static void registerBlackSo() {
        List<String> files = new ArrayList<>();
        files.add("libfacebeauty.so");
        Face3d.updateblackSoMap(files);
    }
}
