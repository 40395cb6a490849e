/*
 * Copies the crop region of a three-plane YUV 4:2:0 Image into a caller's byte array as I420 (Y,
 * then U, then V) or NV21 (Y, then interleaved V and U). For each plane it picks a destination
 * offset and output stride, then walks the plane's rows using the plane's row and pixel strides.
 * Rows are copied in bulk when both strides are 1; otherwise one sample per pixel is gathered
 * through a temporary row buffer. yuvData must hold at least width * height * 3 / 2 bytes.
 */
package com.taobao.living.utils;

import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

public class YuvConverter {
    public static final int COLOR_FormatI420 = 1;
    public static final int COLOR_FormatNV21 = 2;
    public static void copyImageToBytes(byte[] yuvData, Image image, int colorFormat) {
        android.graphics.Rect cropRect = image.getCropRect();
        int imageWidth = cropRect.width();
        int imageHeight = cropRect.height();
        Image.Plane[] planes = image.getPlanes();
        int rowSpanLimit = planes[0].getRowStride();
        int offset = 0;
        int outputStride = 1;
        // Sized from the Y plane's row stride; each strided chroma row is read into it and must
        // fit.
        byte[] tmpRowBuffer = new byte[rowSpanLimit];
        for (int i = 0; i < planes.length; i++) {
            switch (i) {
                case 0:
                    offset = 0;
                    outputStride = 1;
                    break;
                case 1:
                    if (colorFormat == COLOR_FormatI420) {
                        // Example for 640x480: Y fills 307200 bytes, so U starts at 307200 and V
                        // at 307200 * 1.25 = 384000, for a total of 460800.
                        offset = imageWidth * imageHeight;
                        outputStride = 1;
                    } else if (colorFormat == COLOR_FormatNV21) {
                        // NV21 stores V before U. U samples start one byte after the Y block and V
                        // samples at its start, each advancing by 2, so they interleave as V U V
                        // U.
                        offset = imageWidth * imageHeight + 1;
                        outputStride = 2;
                    }
                    break;
                case 2:
                    if (colorFormat == COLOR_FormatI420) {
                        offset = (int) (imageWidth * imageHeight * 1.25);
                        outputStride = 1;
                    } else if (colorFormat == COLOR_FormatNV21) {
                        offset = imageWidth * imageHeight;
                        outputStride = 2;
                    }
                    break;
            }

            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            int subY, subX;
            // Chroma planes are shifted by 1, giving half width and half height; Y is copied at
            // full size.
            if (i == 0) {
                subX = 0;
                subY = 0;
            } else {
                subX = 1;
                subY = 1;
            }
            int unitWidth = imageWidth >> subY;
            int unitHeight = imageHeight >> subX;
            // Moves the read position to the crop rectangle's top-left within the plane, with the
            // coordinates halved for chroma.
            buffer.position(rowStride * (cropRect.top >> subX) + pixelStride * (cropRect.left >> subY));
            for (int row = 0; row < unitHeight; row++) {
                int length;
                if (pixelStride == 1 && outputStride == 1) {
                    length = unitWidth;
                    buffer.get(yuvData, offset, length);
                    offset += length;
                } else {
                    // Reads only up to the last sample, not a full pixel-stride span, for example
                    // width 320 with pixel stride 2 reads 639 bytes, so the final row does not run
                    // past the buffer.
                    length = (unitWidth - 1) * pixelStride + 1;
                    buffer.get(tmpRowBuffer, 0, length);
                    for (int col = 0; col < unitWidth; col++) {
                        yuvData[offset] = tmpRowBuffer[col * pixelStride];
                        offset += outputStride;
                    }
                }
                // Skips the row padding except after the last row, where the buffer may end before
                // a full row stride.
                if (row < unitHeight - 1) {
                    buffer.position(buffer.position() + rowStride - length);
                }
            }
        }
    }
}
