/*
 * Maps aspect-ratio flags to width:height pairs and back. getRatioSize turns a flag into a
 * two-element array, matchRatio picks the flag whose ratio lies nearest a given width and height,
 * and toRatioFlag turns a list index from 0 to 3 into a flag. The flags are the powers of two 1,
 * 2, 4 and 8, with 0 meaning none.
 */
package com.taobao.taopai.business.bean.ratio;

public class VideoRatio {

    //无效
    public static final int VIDEO_RATIO_NONE=0;
    // 9:16
    public static final int VIDEO_RATIO_9_16 = 1;
    // 1:1
    public static final int VIDEO_RATIO_1_1 = 2;
    // 16:9
    public static final int VIDEO_RATIO_16_9 = 4;
    // 3:4
    public static final int VIDEO_RATIO_3_4 = 8;

/**
 * These public arrays are returned by getRatioSize as they are, without copying, so writing into a
 * returned array changes that ratio for every later caller.
 */
public static int[] ratio9x16={9,16};
public static int[] ratio1x1={1,1};
public static int[] ratio16x9={16,9};
public static int[] ratio3x4={3,4};



    public static int[] getAllRatios(){
        return new int[]{VIDEO_RATIO_9_16,VIDEO_RATIO_1_1,VIDEO_RATIO_16_9,VIDEO_RATIO_3_4};
    }

    /**
     * 返回比例对应的宽高数组
     */
    public static int[] getRatioSize(int ratio){
        // Any other value returns null, including VIDEO_RATIO_NONE and values that combine several
        // flag bits.
        switch(ratio){
            case VIDEO_RATIO_9_16:
                return ratio9x16;
            case VIDEO_RATIO_1_1:
                return ratio1x1;
            case VIDEO_RATIO_16_9:
                return ratio16x9;
            case VIDEO_RATIO_3_4:
                return ratio3x4;
            default:
                return null;
        }
    }

    /**
     * 传入宽高，匹配比例
     */
    public static int matchRatio(int width,int height){
        // Non-positive sizes give VIDEO_RATIO_NONE. Otherwise the ratio with the smallest absolute
        // difference in width/height quotient wins. Because only a strictly smaller difference
        // replaces res, a tie goes to the ratio listed first in getAllRatios. For example,
        // 720x1280 gives 0.5625 and matches 9:16 exactly, while 480x640 gives 0.75 and matches
        // 3:4.
        if(width<=0||height<=0)return VIDEO_RATIO_NONE;
        float r =1.0f*width/height;
        float diff;
        float mindiff=Float.MAX_VALUE;
        int res=VIDEO_RATIO_9_16;

        for (int resratio : getAllRatios()) {
            int[] result=getRatioSize(resratio);
            diff=1.0f*result[0]/result[1]-r;
            if(mindiff>Math.abs(diff)){
                mindiff=Math.abs(diff);
                res=resratio;
            }
        }

        return res;
    }

    public static int toRatioFlag(int index) {
        int result;
        switch (index) {
            case 0:
                result = VideoRatio.VIDEO_RATIO_9_16;
                break;
            case 1:
                result = VideoRatio.VIDEO_RATIO_1_1;
                break;
            case 2:
                result = VideoRatio.VIDEO_RATIO_16_9;
                break;
            case 3:
                result = VideoRatio.VIDEO_RATIO_3_4;
                break;
            // Indices outside 0 to 3 fall back to 9:16 rather than to NONE.
            default:
                result = VideoRatio.VIDEO_RATIO_9_16;
                break;
        }
        return result;
    }
}
