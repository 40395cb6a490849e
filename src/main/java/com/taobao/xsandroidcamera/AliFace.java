/*
 * Native interface for face detection and landmarks. The static block loads the alignment library
 * and its JNI layer the same way AlBeautify does. Callers then use the static natives:
 * DetectFaceAndLandmark gets caller-owned arrays for the face rectangle and body points, and the
 * gesture detectors take a body-point array.
 */
package com.taobao.xsandroidcamera;

import android.util.Log;

/*
 * 人脸检测与关键点识别的本地接口
 */

public class AliFace{
    /**
     * Load failures are caught and only printed, so the class still initializes and later native
     * calls fail instead.
     */
    static
    {
        try {
            System.loadLibrary("AliFaceAlignmentModule");
            System.loadLibrary("AliFaceAlignmentModuleJni");
            Log.d("AliFace", "static initializer: success");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    //初始化人脸模块
    public static native int InitFaceModule( String ModelPath, String LicensePath, String ConfigPath, String BlixAliasPath);
    //设置图像的宽高与旋转角度
    public static native int SetSizeAndAngle(int previewWidth,
                                             int previewHeight,
                                             int rotate
    );
    //检测人脸
    public static native int DetectFaceAndLandmark(byte[] imageBuffer,
                                                   boolean isMirror,
                                                   int[] outFaceRect,
                                                   float[] bodyPoints
    );
    //判断人脸初始化状态
    public static native int GetFaceInitState();
    /**
     * The only method here that returns nothing.
     */
    public static native void DeinitFaceModule();
    //摇头-BODY_POINT
    public static native int HeadShakeDetector(final float[] ptr_bodyPoints);
    //眨眼-BODY_POINT
    public static native int EyesBlinkDetector(final float[] ptr_bodyPoints);
    //张嘴-BODY_POINT
    public static native int MouthOpenDetector(final float[] ptr_bodyPoints);
    //亲吻-BODY_POINT
    public static native int KissDetector(final float[] ptr_bodyPoints);
    //表情-BODY_POINT
    public static native int EmotionDetector(final float[] ptr_bodyPoints);

}
