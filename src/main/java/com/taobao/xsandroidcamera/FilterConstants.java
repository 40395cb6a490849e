package com.taobao.xsandroidcamera;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

/**
 * Pixel layouts of the frames handed to the beauty/face engine (ImgRawDataInfo.iFormat,
 * ImgTextureIdInfo.iFormat), given Android's own codes for those layouts.
 */
public final class FilterConstants {
    /** Four bytes a pixel: red, green, blue, alpha (textures and RGBA buffers). */
    public static final int Format_RGBA = PixelFormat.RGBA_8888;
    /** The camera preview's YUV 4:2:0 semi-planar layout with interleaved V/U (NV21). */
    public static final int Format_YUV420SP_NV21 = ImageFormat.NV21;

    private FilterConstants() {
    }
}
