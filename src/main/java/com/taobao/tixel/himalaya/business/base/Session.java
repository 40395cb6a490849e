/*
 * Holds the state of one production session in a single shared instance reached through static
 * accessors. begin() resets every field and then assigns a new mission id and start time, so it
 * has to run before the getters return values for the session. initMediaResolution measures a
 * video or image off the calling thread and stores its raw width, height and rotation. It then
 * derives the allowed maximum resolution and posts the rotation-adjusted size back through
 * ThreadManager. The mission id, edit start time and maximum resolution are static fields apart
 * from the instance, but reset() restores them too.
 */
package com.taobao.tixel.himalaya.business.base;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.alibaba.marvel.java.ScaleType;
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager;
import com.taobao.tixel.himalaya.business.common.util.BitmapUtil;
import com.taobao.tixel.himalaya.business.common.util.VideoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 针对一次生产的一个全局对象，包含了一些全局的标识信息等
 */
public class Session {
    public static final int    SOURCE_NORMAL = 0;
    public static final int    SOURCE_TB_LIVE = 1;
    public static final int    SOURCE_TB_SMART_CUT = 2;
    public static final int    SOURCE_QP_SHOOT = 3;

    public static final String EXTRA_KEY_REFER_PATH    = "reference_path";
    public static final String EXTRA_KEY_MEDIA_BEAN    = "media_bean";
    public static final String EXTRA_KEY_MUSIC_INFO    = "music_info";
    public static final String EXTRA_KEY_AUTO_FTRANS   = "auto_ftrans";
    public static final String STAT_EXTRA_KEY_DEEPEDIT_VIDEO_INFO = "deepedit_video_info";

    public static final String ENTER_OP_CARD           = "card";
    public static final String ENTER_OP_CANMOU         = "canmou";
    public static final String ENTER_OP_PUSH           = "push";
    public static final String ENTER_OP_HOTLIST        = "hotlist";
    public static final String ENTER_OP_SHOOTCUT       = "pailijian";
    public static final String ENTER_OP_ADD_SUBTITLES  = "add_subtitles";
    public static final String ENTER_OP_MINE           = "mine";
    public static final String ENTER_OP_FAVORITES      = "favorites";
    public static final String ENTER_OP_MORE           = "more";
    public static final String ENTER_OP_MYWORK         = "mywork";
    public static final String ENTER_OP_VIDEOLIST      = "videolist";
    public static final String ENTER_OP_NORMAL         = "normal";

    /**
     * Every static accessor reads and writes this one object, including from the task posted by
     * initMediaResolution.
     */
    public static final Session INSTANCE = new Session();

    private static String sMissionId = "";
    private static long   sEditStartTimeMs;
    /**
     * Raised to 1440 by calculateResolution when the shorter media side is at least 1440.
     */
    private static int    mAllowMaxResolution = 1080;

    private long categoryId = 0L;
    private int  templateRatio = 2;
    private int  templateType = 0;
    private int  originTemplateType = 0;
    private int height;
    private int rotation;
    private int width;
    private int templateId = 0;
    private int mediaFrom = -1; // 素材来源，相册，拍摄等
    private String draftId = "";
    private int templateSlidePos = 0;
    private int scaleType = ScaleType.kCenterCrop.value();
    private int resolution = 1080;
    private int frameRate = 24;
    private String enterOp = "normal";
    private int lastModule = 0; // 最近访问的功能模块，和enterOp是反映的同类型的信息
    private long beginTimeMs = 0L;

    private long exportAndUploadTimeMs = 0L;

    private final Map<String, Object> extras = new HashMap<>();
    private final Map<String, String> statExtras = new HashMap<>();

    /**
     * Returns every session field and the three static fields to their start values and empties
     * both extras maps; begin() is its only caller.
     */
    private void reset() {
        sMissionId = "";
        templateRatio = 2;
        templateType = 0;
        originTemplateType = 0;
        draftId = "";
        extras.clear();
        statExtras.clear();
        width = 0;
        height = 0;
        rotation = 0;
        templateId = 0;
        templateSlidePos = 0;
        // This writes 0, not the initializer's 1080, so getResolution() returns 0 after begin()
        // until setResolution is called.
        resolution = 0;
        frameRate = 24;
        scaleType = ScaleType.kCenterCrop.value();
        enterOp = ENTER_OP_NORMAL;
        mediaFrom = -1;
        lastModule = 0;

        sEditStartTimeMs = -1;
        mAllowMaxResolution = 1080;
        beginTimeMs = 0L;

        exportAndUploadTimeMs = 0L;
    }

    /**
     * reset() must come first because it clears sMissionId and beginTimeMs. The new Throwable
     * makes the debug log carry the caller's stack trace.
     */
    public static void begin() {
        INSTANCE.reset();
        sMissionId = generateMissionId();
        setBeginTime(System.currentTimeMillis());
        Log.d("QPSession", "begin:" + sMissionId, new Throwable());
    }

    public static String getId() {
        return sMissionId;
    }

    public static int ratio() {
        return INSTANCE.templateRatio;
    }

    public static void setRatio(int ratio) {
        INSTANCE.templateRatio = ratio;
    }

    public static int videoWidth() {
        return INSTANCE.width;
    }

    public static int videoHeight() {
        return INSTANCE.height;
    }

    public static void setBeginTime(long timestamp) {
        INSTANCE.beginTimeMs = timestamp;
    }

    public static long getBeginTimeMs() {
        return INSTANCE.beginTimeMs;
    }

    public static int templateId() {
        return INSTANCE.templateId;
    }

    public static int getResolution() {
        return INSTANCE.resolution;
    }

    public static void setResolution(int resolution) {
        INSTANCE.resolution = resolution;
    }

    public static int getFrameRate() {
        return INSTANCE.frameRate;
    }

    /**
     * Returns at once. The task posted to ThreadManager with 3 fills width, height and rotation,
     * runs calculateResolution, then posts the callback with 2. Any exception, such as a missing
     * metadata key, is printed, and the callback is skipped.
     */
    public static void initMediaResolution(String path, IResolutionInitCallBack callBack) {
        ThreadManager.post(3, () -> {
            try {
                boolean video = VideoUtils.isVideoFile(path);
                if (video) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    // Rotation is stored raw; displayWidth and displayHeight apply it later.
                    INSTANCE.width = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    INSTANCE.height = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    INSTANCE.rotation = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                } else {
                    // Images are treated as unrotated, so their display size equals the stored
                    // width and height.
                    int[] bitmapSize = BitmapUtil.getImageSize(path);
                    INSTANCE.width = bitmapSize[0];
                    INSTANCE.height = bitmapSize[1];
                    INSTANCE.rotation = 0;
                }
                // Must follow the dimension writes, since it reads INSTANCE.width and height.
                calculateResolution();
                if (callBack != null) {
                    ThreadManager.post(2, () -> {
                        // Sizes are rotation-adjusted: a 1920x1080 video with rotation 90 reports
                        // 1080x1920.
                        callBack.onVideoResolutionInit(displayWidth(), displayHeight());
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    public static int displayWidth() {
        // Only 90 and 270 swap the axes; 0, 180 or any other value keeps the raw size.
        return INSTANCE.rotation == 90 || INSTANCE.rotation == 270?
                INSTANCE.height : INSTANCE.width;
    }

    public static int displayHeight() {
        return INSTANCE.rotation == 90 || INSTANCE.rotation == 270?
                INSTANCE.width : INSTANCE.height;
    }

    /**
     * Holds 1080 until the task from initMediaResolution has run calculateResolution.
     */
    public static int allowMaxResolution() {
        return mAllowMaxResolution;
    }

    private static void calculateResolution() {
        int width = INSTANCE.width;
        int height = INSTANCE.height;
        // Uses the shorter side, so orientation does not matter: 1920x1080 gives 1080, and
        // 2560x1440 gives 1440.
        if (Math.min(width, height) < 1440) {
            mAllowMaxResolution = 1080;
        } else {
            mAllowMaxResolution = 1440;
        }
    }

    /**
     * The id is 14 date digits, a dash and 6 random characters, 21 characters in all.
     */
    private static String generateMissionId(){
        return new StringBuffer(getCurrentDateFormat())
                .append("-")
                .append(getRandomString(6))
                .toString();
    }

    private static String getCurrentDateFormat(){
        // Uses the default locale and time zone. A new formatter on each call means no
        // SimpleDateFormat instance is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date());
    }

    private static String getRandomString(int length){
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            // nextInt(62) gives 0 to 61, matching the 62-character alphabet, so every character
            // can be picked.
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
