package com.taobao.tixel.himalaya.business.common.util;

import android.graphics.BitmapFactory;

/**
 * Image facts read without decoding the pixels.
 */
public class BitmapUtil {

    /**
     * @return {width, height} of the image file; {-1, -1} when the file is not a readable image
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
