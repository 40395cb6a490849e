/*
 * Picks a camera size for a fixed target width and height. It returns the smallest listed size
 * that covers the target in both dimensions or, if none does, the largest size by area. At 90 or
 * 270 degrees the target is swapped first, and the default size is ignored.
 */
package com.taobao.tixel.api.camera;

@Deprecated
public class FixedSizeSelector extends SizeSelector {
    private final int height;
    private final int width;

    public FixedSizeSelector(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int[] selectSize(int[][] sizes, int[] def, int displayOrientation) {
        int width = 0;
        int height = 0;
        // For example, a 720x1280 target at 90 degrees becomes 1280x720. Among 1920x1080, 1280x720
        // and 640x480 only the first two fit, and 1280x720 wins because its area is smaller.
        switch (displayOrientation) {
        case 90:
        case 270:
            width = this.height;
            height = this.width;
            break;
        default:
            width = this.width;
            height = this.height;
        }

        int [] finding = findSmallestFitting(sizes, width, height);
        if (null != finding) {
            return finding;
        }
        return findLargest(sizes);
    }

    private int[] findSmallestFitting(int[][] sizes, int width, int height) {
        int [] result = null;
        for (int [] size : sizes) {
            if(size[0] >= width && size[1] >= height) {
                if (null != result) {
                    int pixels = size[0] * size[1];
                    int resultPixels = result[0] * result[1];
                    // When areas are equal the earlier size is kept, and null is returned if
                    // nothing fits.
                    if (resultPixels <= pixels) {
                        continue;
                    }
                }
                result = size;
            }
        }
        return result;
    }

    private int[] findLargest(int[][] sizes) {
        int number = 0;
        int [] result = null;
        for (int [] size : sizes) {
            int pixels = size[0] * size[1];
            // The strict comparison keeps the first of equal areas. An empty list, or one with
            // only zero-area sizes, yields null.
            if (number < pixels) {
                number = pixels;
                result = size;
            }
        }
        return result;
    }

}
