/*
 * Defines the recording aspect ratios as distinct power-of-two flags and maps each flag to its
 * width:height pair. getMatchScope finds the flag closest to a frame size by walking
 * getVideoRatioArray and comparing against getRatioNum, while getRealScope turns a 0..3 index into
 * a flag.
 */
package com.taobao.taopai.business.bean.record;

public class VideoRatio {
    public static final int VIDEO_RATIO_NONE = 0;
    public static final int VIDEO_RATIO_9_16 = 1;
    public static final int VIDEO_RATIO_1_1 = 2;
    public static final int VIDEO_RATIO_16_9 = 4;
    public static final int VIDEO_RATIO_3_4= 8;

    public static int[] VIDEO_RATIO_9_16_NUM = {9,16};
    public static int[] VIDEO_RATIO_1_1_NUM = {1,1};
    public static int[] VIDEO_RATIO_16_9_NUM = {16,9};
    public static int[] VIDEO_RATIO_3_4_NUM = {3,4};

    /**
     * Builds a new array on each call. Its order (9:16, 1:1, 16:9, 3:4) decides ties in
     * getMatchScope and matches the indices getRealScope accepts.
     */
    public static int[] getVideoRatioArray(){
        return new int[]{VIDEO_RATIO_9_16, VIDEO_RATIO_1_1, VIDEO_RATIO_16_9, VIDEO_RATIO_3_4};
    }

    /**
     * Returns the shared static array itself, so writing into it changes the pair for every later
     * caller. VIDEO_RATIO_NONE and unknown flags give null.
     */
    public static int[] getRatioNum(int videoRatio){
        switch(videoRatio){
            case VIDEO_RATIO_9_16:
                return VIDEO_RATIO_9_16_NUM;
            case VIDEO_RATIO_1_1:
                return VIDEO_RATIO_1_1_NUM;
            case VIDEO_RATIO_16_9:
                return VIDEO_RATIO_16_9_NUM;
            case VIDEO_RATIO_3_4:
                return VIDEO_RATIO_3_4_NUM;
            default:
                return null;
        }
    }

    /**
     * 获取范围
     */
    public static int getMatchScope(int w, int h){
        if(w <= 0 || h <= 0){
            return VIDEO_RATIO_NONE;
        }
        float ratio = 1.0f * w / h;
        int[] videoRatios = getVideoRatioArray();
        int matchScope = VIDEO_RATIO_9_16;
        float differentRatio = Float.MAX_VALUE;
        for(int videoRatio: videoRatios){
            int[] videoRatioNum = getRatioNum(videoRatio);
            float thisRatio = 1.0f * videoRatioNum[0] / videoRatioNum[1] - ratio;
            // The strict comparison keeps the earlier candidate on a tie. For example, 7x8 gives
            // 0.875, which is 0.125 from both 1:1 and 3:4, so 1:1 wins. 720x1280 gives 0.5625,
            // exactly 9:16.
            if(differentRatio > Math.abs(thisRatio)){
                differentRatio = Math.abs(thisRatio);
                matchScope = videoRatio;
            }
        }
        return matchScope;
    }

    // maps a ratio index (0..3) to its ratio flag
    public static int getRealScope(int videoRatio){
        switch(videoRatio){
            case 0:
                return VIDEO_RATIO_9_16;
            case 1:
                return VIDEO_RATIO_1_1;
            case 2:
                return VIDEO_RATIO_16_9;
            case 3:
                return VIDEO_RATIO_3_4;
            default:
                // Indices outside 0..3 fall back to 9:16 rather than failing.
                return VIDEO_RATIO_9_16;
        }
    }

}
