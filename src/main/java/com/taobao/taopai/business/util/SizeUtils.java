package com.taobao.taopai.business.util;

/**
 * 尺寸工具类
 */
public class SizeUtils {

    /**
     * Picks the size whose area is closest to the reference size.
     * @param sizeList image-size list
     * @param screenSize reference size, width and height
     * @param accuracy target aspect ratio; 0 or less disables the ratio filter
     */
    public static int[] selectBestSize(int[][] sizeList, int[] screenSize, float accuracy) {
        // Falls back to ignoring aspect ratio when no size matches. Still returns null for an
        // empty list.
        int[] result = findMatchingSize(sizeList, screenSize, accuracy);
        if (result == null) {
            return selectClosestSize(sizeList, screenSize);
        }
        return result;
    }

    /**
     * Scores each size as smaller area over larger area, at most 1. Reference 1920x1080 against
     * 1280x720 scores 921600 / 2073600 ≈ 0.444. Ties keep the earlier size. Returns null when
     * nothing passes the filter.
     */
    private static int[] findMatchingSize(int[][] sizeList, int[] screenSize, float accuracy) {
        int bestArea = screenSize[0] * screenSize[1];
        float maxDensity = 0;
        int[] result = null;
        for (int[] size : sizeList) {
            if (accuracy > 0 && !isAspectRatioMatch(size, accuracy)) {
                continue;
            }
            int area = size[0] * size[1];
            float score = area;
            if (area > bestArea) {
                score = bestArea / score;
            } else {
                score = score / bestArea;
            }
            if (score > maxDensity) {
                maxDensity = score;
                result = size;
            }
        }
        return result;
    }

    private static int[] selectClosestSize(int[][] sizeList, int[] screenSize) {
        return findMatchingSize(sizeList, screenSize, 0);
    }

    public static boolean isAspectRatioMatch(int[] size, float screenRatio) {
        float ar = (float) size[0] / size[1];
        // Relative tolerance of 0.5%. A target of 1.7778 accepts 1920x1080 but not 1920x1200
        // (1.6).
        return Math.abs(ar - screenRatio) / screenRatio < 0.005f;
    }
}
