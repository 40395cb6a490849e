/*
 * Picks the nearest of four preset aspect ratios for a width and height, and converts ratio types
 * to float values. The type constants double as indexes into RATIO_SORTED_ARRAY, which must stay
 * sorted ascending for the binary search, and RATIO_INDEX_SORTED_ARRAY must list the types in that
 * same order.
 */
package com.taobao.tixel.himalaya.business.base;

import java.util.Arrays;

public class TemplateRatio {

    public static final int RATIO_9_16 = 0;
    public static final int RATIO_3_4 = 1;
    public static final int RATIO_1_1 = 2;
    public static final int RATIO_16_9 = 3;

    public static final int RATIO_UNKNOW = -1;

    private static final float[] RATIO_SORTED_ARRAY = new float[]{
            9f / 16f,
            3f / 4f,
            1f,
            16f / 9f
    };

    private static final int[] RATIO_INDEX_SORTED_ARRAY = new int[]{
            RATIO_9_16, RATIO_3_4, RATIO_1_1, RATIO_16_9
    };

    public static int getCloseRatioType(int width, int height){
        float ratioTmp = width * 1.0f / height;
        int index = Arrays.binarySearch(RATIO_SORTED_ARRAY, ratioTmp);
        if (index >= 0) {
            // On an exact hit, the array index equals the type constant.
            return index;
        } else {
            // Recovers the insertion point from binarySearch's -(point)-1 result; 720x1000 gives
            // 0.72, result -2, point 1, which lies between 9:16 and 3:4.
            index = -index;
            index = index - 1;
            // Point 0 means the ratio is below 9:16 and point 4 means it is above 16:9; height 0
            // with a positive width gives Infinity and so lands on 16:9.
            if (index <= 0) {
                return RATIO_INDEX_SORTED_ARRAY[0];
            } else if (index >= RATIO_SORTED_ARRAY.length) {
                return RATIO_INDEX_SORTED_ARRAY[RATIO_INDEX_SORTED_ARRAY.length - 1];
            } else {
                float upperDistance = Math.abs(ratioTmp - RATIO_SORTED_ARRAY[index]);
                float lowerDistance = Math.abs(ratioTmp - RATIO_SORTED_ARRAY[index - 1]);
                // For 0.72 the upper gap 0.03 is smaller than the lower gap 0.1575, giving
                // RATIO_3_4; an exact tie picks the upper ratio.
                if (upperDistance > lowerDistance) {
                    return RATIO_INDEX_SORTED_ARRAY[index - 1];
                } else {
                    return RATIO_INDEX_SORTED_ARRAY[index];
                }
            }
        }
    }

    public static float getCloseRatio(int width, int height) {
        return RATIO_SORTED_ARRAY[getCloseRatioType(width, height)];
    }

    public static float getRatio(int type) {
        // Any other type, including RATIO_UNKNOW, falls back to 9:16.
        float ratio = 9f / 16f;
        switch (type) {
            case RATIO_9_16:
                ratio = 9f / 16f;
                break;
            case RATIO_3_4:
                ratio = 3f / 4f;
                break;
            case RATIO_1_1:
                ratio = 1f;
                break;
            case RATIO_16_9:
                ratio = 16f / 9f;
                break;
        }
        return ratio;
    }
}
