/*
 * Wraps a native human-action detector behind a long handle and defines the data exchanged with
 * it. The offset constants lay out one fixed-size face record, which LAYOUT and faceAttributes
 * describe to the stage content types; long bit flags name detections, int flags match the
 * initializers' config argument, and numbered ids match the parameter setter. Native methods
 * create a handle, detect into a result ByteBuffer, set parameters and release it. close() and
 * finalize() share nativeHandle, releasing it and then zeroing it so later calls do nothing.
 */
package com.taobao.taopai.vision;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.taobao.taopai.stage.content.FaceRigTable;
import com.taobao.taopai.stage.content.ResourceLayout;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class STMobileHumanAction implements Closeable {
    /**
     * Layout of a face record in the native result buffer.
     */
    public static final int FACE_BOUNDING_BOX_OFFSET = 0;
    /**
     * The bounding box fills bytes 0 to 15, so the score starts right after it at 16, and the
     * points follow at 20.
     */
    public static final int FACE_SCORE_OFFSET = 16;

    public static final int FACE_POSITION_OFFSET = 20;
    /**
     * At 8 bytes per point, the 106 points span 20 + 848 = 868, where visibility starts.
     */
    public static final int FACE_POINT_COUNT = 106;

    /**
     * Visibility takes 4 bytes per point, 868 + 106 × 4 = 1292, where yaw starts; orientation
     * shares that offset and so reads the same bytes.
     */
    public static final int FACE_YAW_OFFSET = 1292;
    public static final int FACE_ORIENTATION_OFFSET = 1292;
    public static final int FACE_PITCH_OFFSET = 1296;
    public static final int FACE_ROLL_OFFSET = 1300;
    public static final int FACE_EYE_DISTANCE_OFFSET = 1304;
    /**
     * Yaw, pitch, roll, eye distance and id take 4 bytes each, so the id ends at 1312.
     */
    public static final int FACE_ID_OFFSET = 1308;

    public static final int FACE_VISIBILITY_OFFSET = 868;

    /**
     * Equals the end of the id field, 1308 + 4, and also serves as the version given to
     * faceAttributes.
     */
    public static final int FACE_DATA_SIZE = 1312;

    /**
     * The face record as a ResourceLayout: id (256), bounding box (257), yaw/pitch/roll (258),
     * score (259) and the 106 key points (272), at the offsets above.
     */
    public static final ResourceLayout LAYOUT = new ResourceLayout(FACE_DATA_SIZE,
            new int[]{256, 257, 258, 259, 272},
            new int[]{FACE_ID_OFFSET, FACE_BOUNDING_BOX_OFFSET, FACE_YAW_OFFSET, FACE_SCORE_OFFSET, FACE_POSITION_OFFSET});

    /**
     * Long bit flags, the same type as the facePreset argument of the detect methods;
     * FACE_DETECT_FULL is 0x3F, the OR of the six face bits 0x01 through 0x20.
     */
    public static final long ST_MOBILE_FACE_DETECT = 0x00000001L;       ///< 检测人脸信息(106个二维关键点)
    public static final long ST_MOBILE_EYE_BLINK = 0x00000002L;          ///< 检测人眼睁闭状态
    public static final long ST_MOBILE_MOUTH_AH = 0x00000004L;           ///< 检测口型状态
    public static final long ST_MOBILE_HEAD_YAW = 0x00000008L;          ///<  检测摇头状态
    public static final long ST_MOBILE_HEAD_PITCH = 0x00000010L;          ///< 检测点头状态
    public static final long ST_MOBILE_BROW_JUMP = 0x00000020L;          ///< 检测眉毛状态
    public static final long ST_MOBILE_FACE_DETECT_FULL = 0x0000003FL;   ///< 满检测模式
    public static final long ST_MOBILE_HAND_OK = 0x00000200L;                ///< OK手势
    public static final long ST_MOBILE_HAND_SCISSOR = 0x00000400L;            ///< 剪刀手
    public static final long ST_MOBILE_HAND_GOOD = 0x00000800L;               ///< 大拇哥
    public static final long ST_MOBILE_HAND_PALM = 0x00001000L;               ///< 手掌
    public static final long ST_MOBILE_HAND_PISTOL = 0x00002000L;             ///< 手枪手势
    public static final long ST_MOBILE_HAND_LOVE = 0x00004000L;               ///< 爱心手势
    public static final long ST_MOBILE_HAND_HOLDUP = 0x00008000L;             ///< 托手
    public static final long ST_MOBILE_HAND_CONGRATULATE = 0x00020000L;       ///< 抱拳
    public static final long ST_MOBILE_HAND_FINGER_HEART = 0x00040000L;       ///< 单手比心手势
    public static final long ST_MOBILE_HAND_FINGER_INDEX = 0x00100000L;       ///< 手指比划手势(方向手势)
    public static final long ST_MOBILE_HAND_FIST = 0x00200000L;               ///< 握拳
    public static final long ST_MOBILE_HAND_DETECT_FULL = 0x001EFF00L;    ///< 满检测模式

    /**
     * Int flags, the same type as the initializers' config argument; some share values with the
     * long flags (0x200 is both ENABLE_FACE_EXTRA_DETECT and HAND_OK), so the two sets must not be
     * mixed.
     */
    public static final int ST_MOBILE_ENABLE_FACE_DETECT = 0x00000040;
    public static final int ST_MOBILE_ENABLE_HAND_DETECT = 0x00000080;
    public static final int ST_MOBILE_ENABLE_SEGMENT_DETECT = 0x00000100;

    public static final int ST_MOBILE_ENABLE_FACE_EXTRA_DETECT = 0x00000200;   // 检测人脸额外的点（眉毛、嘴唇）
    public static final int ST_MOBILE_ENABLE_EYEBALL_CENTER_DETECT = 0x00000400; // 检测人眼中心点
    public static final int ST_MOBILE_ENABLE_EYEBALL_CONTOUR_DETECT = 0x00000800; // 检测人眼轮廓点
    public static final int ST_MOBILE_ENABLE_BODY_KEYPOINTS = 0x00001000; // 检测人体关键点
    public static final int ST_MOBILE_ENABLE_BODY_CONTOUR = 0x00004000; // 检测人体轮廓点
    public static final int ST_MOBILE_ENABLE_HAIR_SEGMENT = 0x00008000; // 检测头发分割
    public static final int ST_MOBILE_DETECT_MODE_VIDEO = 0x00020000; // 视频检测
    public static final int ST_MOBILE_DETECT_MODE_IMAGE = 0x00040000; // 图像检测
    public static final long ST_MOBILE_SEG_BACKGROUND = 0x00010000L;        ///< 背景分割
    public static final long ST_MOBILE_DETECT_EXTRA_FACE_POINTS = 0x01000000L;   ///< 检测眉毛与嘴唇的额外关键点
    public static final long ST_MOBILE_DETECT_EYEBALL_CENTER = 0x02000000L;  ///< 检测眼球中心点
    public static final long ST_MOBILE_DETECT_EYEBALL_CONTOUR = 0x04000000L;  ///< 检测眼球轮廓点

    public static final long ST_MOBILE_BODY_KEYPOINTS = 0x08000000;//< 检测人体关键点
    public static final long ST_MOBILE_BODY_CONTOUR = 0x10000000;//< 检测人体轮廓点
    public static final long ST_MOBILE_SEG_HAIR = 0x20000000;       // 头发分割

    /**
     * These bits lie above bit 31, which is why the flags are long and these literals carry the L
     * suffix.
     */
    public static final long ST_MOBILE_BODY_ACTION1 = 0x100000000L;//< 欢呼
    public static final long ST_MOBILE_BODY_ACTION2 = 0x200000000L;//< 双臂平展
    public static final long ST_MOBILE_BODY_ACTION3 = 0x400000000L;//< 举手
    public static final long ST_MOBILE_BODY_ACTION4 = 0x800000000L;//< 手握爱心
    public static final long ST_MOBILE_BODY_ACTION5 = 0x1000000000L;//< 托举

    /**
     * 0x18000000 is BODY_KEYPOINTS | BODY_CONTOUR.
     */
    public static final long ST_MOBILE_BODY_DETECT_FULL = 0x18000000;    // 检测人体关键点和轮廓点

    /**
     * Ids numbered 1 to 19, int like the parameterType argument of nSetParameter.
     */
    public static final int ST_HUMAN_ACTION_PARAM_BACKGROUND_MAX_SIZE = 1;     //背景分割大小
    public static final int ST_HUMAN_ACTION_PARAM_BACKGROUND_BLUR_STRENGTH = 2; //背景分割羽化强度
    public static final int ST_HUMAN_ACTION_PARAM_FACELIMIT = 3;
    public static final int ST_HUMAN_ACTION_PARAM_FACE_DETECT_INTERVAL = 4;
    public static final int ST_HUMAN_ACTION_PARAM_SMOOTH_THRESHOLD = 5;
    public static final int ST_HUMAN_ACTION_PARAM_HEADPOSE_THRESHOLD = 6;
    public static final int ST_HUMAN_ACTION_PARAM_HAND_DETECT_INTERVAL = 7;
    public static final int ST_HUMAN_ACTION_PARAM_BACKGROUND_RESULT_ROTATE = 8;
    public static final int ST_HUMAN_ACTION_PARAM_BODY_LIMIT = 9;
    public static final int ST_HUMAN_ACTION_PARAM_BODY_DETECT_INTERVAL = 10;
    public static final int ST_HUMAN_ACTION_PARAM_FACE_PROCESS_INTERVAL = 11;
    public static final int ST_HUMAN_ACTION_PARAM_HAND_PROCESS_INTERVAL = 12;
    public static final int ST_HUMAN_ACTION_PARAM_BACKGROUND_PROCESS_INTERVAL = 13;
    public static final int ST_HUMAN_ACTION_PARAM_BODY_PROCESS_INTERVAL = 14;
    public static final int ST_HUMAN_ACTION_PARAM_HAND_LIMIT = 15;
    public static final int ST_HUMAN_ACTION_PARAM_HAIR_MAX_SIZE = 16;
    public static final int ST_HUMAN_ACTION_PARAM_HAIR_BLUR_STRENGTH = 17;
    public static final int ST_HUMAN_ACTION_PARAM_HAIR_RESULT_ROTATE = 18;
    public static final int ST_HUMAN_ACTION_PARAM_HAIR_PROCESS_INTERVAL = 19;

    /**
     * Pairs the same ids with the same offset constants as LAYOUT, adding the point count for 272
     * and the record size as version; since both read the shared constants, moving an offset
     * updates both tables.
     */
    public static FaceRigTable faceAttributes = new FaceRigTable.Builder()
            .addUnitEntry(257, FACE_BOUNDING_BOX_OFFSET)
            .addWeightedEntry(272, FACE_POINT_COUNT, FACE_POSITION_OFFSET)
            .addIndexedEntry(258, FACE_YAW_OFFSET)
            .addPointEntry(256, FACE_ID_OFFSET)
            .addJointEntry(259, FACE_SCORE_OFFSET)
            .setVersion(FACE_DATA_SIZE)
            .build();

    /**
     * native handle, 0 once released
     */
    private long nativeHandle;

    /**
     * The three initializers take the license from an asset, from bytes or from a file path,
     * together with an int config, and return a native handle as a long.
     */
    private static native long nInitializeByAsset(AssetManager assetManager, String license, int config);

    private static native long nInitializeByData(byte[] license, int config);

    private static native long nInitializeByFile(String license, int config);

    /**
     * The detect methods take the handle, a preset mask, and an image as a byte array, a
     * ByteBuffer or a Bitmap (with size, stride and format where the image carries none), plus an
     * orientation; they fill result and return an int.
     */
    private static native int nDetectFace(long mHumanActionHandle, long facePreset, byte imageData[], int imageWidth, int imageHeight, int stride, int imageFormat, int orientation, ByteBuffer result);

    private static native int nDetectFaceByByteBuffer(long mHumanActionHandle, long facePreset, ByteBuffer imageData, int imageWidth, int imageHeight, int stride, int imageFormat, int orientation, ByteBuffer result);

    private static native int nDetectFaceBitmap(long mHumanActionHandle, long facePreset, Bitmap bitmap, int orientation, ByteBuffer result);

    private static native int nSetParameter(long mHumanActionHandle, int parameterType, int parameterValue);

    private static native void nRelease(long mHumanActionHandle);

    /**
     * Releases the handle if close() was never called; the zero check in close() keeps an earlier
     * close from causing a second release.
     */
    @Override
    protected void finalize() {
        this.close();
    }

    @Override
    public void close() {
        long handle = this.nativeHandle;
        // Zero means never set or already released, so the call returns without touching native
        // code.
        if (0 == handle) {
            return;
        }
        STMobileHumanAction.nRelease(handle);
        // Zeroing after the release makes later close() or finalize() calls no-ops.
        this.nativeHandle = 0;
    }

}
