/*
 * Answers size queries from lists captured once in the constructor. Format queries look up the
 * preview formats first and then the picture formats. Class queries choose video sizes for
 * MediaRecorder and preview sizes for anything else. High-resolution sizes are never offered.
 */
package com.taobao.tixel.android.camera.v1;

import android.media.MediaRecorder;

import com.taobao.device.utils.ArrayUtil;
import com.taobao.tixel.android.camera.StreamConfigurationMapCompat;

public class StreamConfigurationMap1 extends StreamConfigurationMapCompat {
    private final int[][] supportedPreviewSizes;
    private final int[] supportedPreviewFormats;
    private final int[][] supportedPictureSizes;
    private final int[] supportedPictureFormats;
    private final int[][] supportedVideoSizes;

    /**
     * The videoFormats and maxZoom arguments are not stored. The arrays are kept by reference, not
     * copied.
     */
    public StreamConfigurationMap1(
            int[][] previewSizes, int[] previewFormats,
            int[][] pictureSizes, int[] pictureFormats,
            int[][] videoSizes, int[] videoFormats,
            int[][] maxZoom
    ) {
        this.supportedPreviewSizes = previewSizes;
        this.supportedPreviewFormats = previewFormats;
        this.supportedPictureSizes = pictureSizes;
        this.supportedPictureFormats = pictureFormats;
        this.supportedVideoSizes = videoSizes;
    }

    @Override
    public int[][] getOutputSizes(int imageFormat) {
        // Preview formats are checked first, so a format found in both lists returns preview
        // sizes. clone copies only the outer array, and the inner size arrays stay shared. A
        // format in neither list gives null.
        if (ArrayUtil.contains(supportedPreviewFormats, imageFormat)) {
            return supportedPreviewSizes.clone();
        }
        if (ArrayUtil.contains(supportedPictureFormats, imageFormat)) {
            return supportedPictureSizes.clone();
        }
        return null;
    }

    @Override
    public int[][] getOutputSizes(Class<?> clazz) {
        // Returns the stored array itself, not a clone. Any class other than MediaRecorder falls
        // back to preview sizes.
        if (MediaRecorder.class == clazz) {
            return supportedVideoSizes;
        }
        return supportedPreviewSizes;
    }

    @Override
    public int[][] getHighResolutionOutputSize(int imageFormat) {
        return null;
    }
}
