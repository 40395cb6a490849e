/*
 * Chooses one [width, height] size from a supported list; both interface methods route to
 * pickBest. It first scans from widest down for a size no wider than targetWidth whose ratio is
 * exactly 16:9. If none is found, it falls back to the size whose width is nearest targetWidth.
 */
package com.taobao.taopai.camera;

import com.taobao.tixel.api.android.camera.VideoStrategy;
import com.taobao.tixel.api.camera.SizeChooser;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 根据长宽比和宽度，选择最合适的尺寸
 */
@Deprecated
public class SizeSelector implements SizeChooser, VideoStrategy {
    private int tolerance = 30;
    /**
     * Matched with Float.compare for exact equality, so only sizes whose float width/height rounds
     * to the same value qualify: 1280x720 matches, 1280x768 does not.
     */
    private final float targetRatio = 16 / (float) 9;
    private final int targetWidth;

    public SizeSelector(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    public int[] choose(int[][] supportedSizes) {
        return pickBest(supportedSizes);
    }

    @Override
    public int[] getPreviewSize(int[][] sizes) {
        return pickBest(sizes);
    }

    private static void sortByHeight(int [][]supportedSizes){
        Arrays.sort(supportedSizes, new Comparator<int[]>() {
            @Override
            public int compare(int[] a1, int[] a2) {
                return a1[1] - a2[1];
            }
        });
    }

    private static void sortByWidthDescending(int [][]supportedSizes){
        Arrays.sort(supportedSizes, new Comparator<int[]>() {
            @Override
            public int compare(int[] a1, int[] a2) {
                return a2[0] - a1[0];
            }
        });
    }

    private int[] pickBest(int[][] supportedSizes) {
        // The sorts below reorder only this copy, so the caller's array order is kept; the inner
        // size arrays are still shared.
        supportedSizes = supportedSizes.clone();
        sortByWidthDescending(supportedSizes);

        int previousDiff = -1;
        for (int i = 0; i < supportedSizes.length; i++) {
            int[] size = supportedSizes[i];
            int width = size[0];
            int height = size[1];

            if (width > targetWidth) {
                continue;
            }

            if (previousDiff == -1 || targetWidth - width == 0) {
                previousDiff = targetWidth - width;

                if(Float.compare(targetRatio, width / (float)height)==0){
                    return size;
                }
            }else {
                // Widths are descending, so each later difference is at least previousDiff and
                // this branch runs for every remaining candidate. The loop therefore returns the
                // widest 16:9 size not above targetWidth, e.g. 1280x720 for target 1280 from
                // 1920x1080, 1280x720, 960x540.
                if ((targetWidth - width) >= previousDiff) {
                    previousDiff = targetWidth - width;

                    if(Float.compare(targetRatio, width / (float)height)==0){
                        return size;
                    }
                }
            }
        }
        sortByHeight(supportedSizes);
        return pickClosest(supportedSizes);
    }

    /**
     * Collections.min throws NoSuchElementException when the list is empty.
     */
    private int[] pickClosest(int[][] supportedSizes) {
        return Collections.min(Arrays.asList(supportedSizes), new Comparator<int[]>() {
            private int distance(int[] size) {
                return Math.abs(targetWidth - size[0]);
            }

            @Override
            public int compare(int[] a1, int[] a2) {
                return distance(a1) - distance(a2);
            }
        });
    }
}
