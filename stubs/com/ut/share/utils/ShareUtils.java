// Stand-in for the share SDK's helper com.ut.share.utils.ShareUtils: reads the image file to share
// and turns a bitmap into bytes for a thumbnail.
package com.ut.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ShareUtils {

    /** The decoded image file, or null when it can't be read. */
    public static Bitmap imageFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The bitmap as PNG bytes; the bitmap is recycled afterwards when asked. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
