/*
 * Holds a frame's pixel size, EXIF orientation and preview surface rotation, and reports the
 * frame's size after that orientation is applied.
 */
package com.taobao.device.camera.media;

import android.media.ExifInterface;

/**
 * Image descriptor
 */

public class ImageDescription {
    public int width;
    public int height;
    public int orientation;
    public int previewSurfaceRotation;

    /**
     * Starts with no rotation; width and height stay zero until they are set.
     */
    public ImageDescription() {
        this.orientation = ExifInterface.ORIENTATION_NORMAL;
    }

    public int getRotatedWidth() {
        // These four EXIF orientations turn the image a quarter turn, so the axes swap: width 640
        // and height 480 with ROTATE_90 give a rotated width of 480.
        if (orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
                orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                orientation == ExifInterface.ORIENTATION_TRANSVERSE ||
                orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return height;
        }
        return width;
    }

    public int getRotatedHeight() {
        if (orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
                orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                orientation == ExifInterface.ORIENTATION_TRANSVERSE ||
                orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return width;
        }
        return height;
    }
}
