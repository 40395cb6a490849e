/*
 * Holds the accepted template type names and shared recording constants for sizes, clip counts and
 * minimum durations.
 */
package com.taobao.taopai.file;

import android.text.TextUtils;

public class TemplateTypes {

    public static boolean isSupportedTemplate(String templateType) {

        // Accepts case-sensitive exact matches of the fixed names, plus any type starting with
        // unipublish_. Null matches none, since TextUtils.equals with one null argument is false
        // and the prefix test guards against null.
        return TextUtils.equals("social", templateType)
                || TextUtils.equals("rate", templateType)
                || TextUtils.equals("tbonion", templateType)
                || TextUtils.equals("tbonion_rate", templateType)
                || TextUtils.equals("iHome", templateType)
                || (templateType != null && templateType.startsWith("unipublish_"))
                || TextUtils.equals("default", templateType)
                || TextUtils.equals("ifashion", templateType);
    }

    // 录制分辨率宽
    public static final int RECORDER_SUM_WIDTH = 1280;
    // 录制分辨率高
    public static final int RECORDER_SUM_HEIGHT = 720;
    //录制分辨率
    public static final int SIZE_1280 = 1280;
    public static final int SIZE_1920 = 1920;

    //摄像头预览分辨率最佳比例：0.5625
    public static final int[] DEFAULT_CAMERA_VIDEO_SIZE = new int[] {SIZE_1280, 720};
    /**
     * The picture size gives 1080/1920 = 0.5625, the same ratio as the 720/1280 video size.
     */
    public static final int[] DEFAULT_CAMERA_PICTURE_SIZE = new int[] {SIZE_1920, 1080};

    public final static int MAX_CLIP_RECORD_NUMS = 10;
    /**
     * 1000 * 1000 is 1,000,000, stored here as a float, while MIN_VIDEO_TIME holds the same value
     * as a long.
     */
    public final static float DURATION_PER_IMG = 1000 * 1000;
    public final static long MIN_VIDEO_TIME = 1000 * 1000;
    public final static int LAST_MIN_CLIP_RECORD_TIME = 1000;
    /**
     * 模板默认录制最长时间
     */
    public static final int MAX_DEFAULT_RECORD_DURATION = 180;

    /**
     * 当分段录制时，小于此时长则不录制；
     */
    public static final int MIN_RECORDER_CLIP_DURATION = 1000;

    /**
     * 用户录制完成后，选择某些片段进行组装，片段时长不能小于此时长；
     */
    public static final int MIN_VIDEO_TIME_MILLIS = 1000;

    /**
     * 默认使用高质量进行录制
     */
    public static final int RECORD_DEFAULT_QUALITY = 0;

}
