/*
 * Classifies image paths by format, using case-insensitive substring checks on the whole path.
 */
package com.taobao.taopai.business.image.export;

import android.text.TextUtils;

/**
 * 支持返回结果的图片格式
 */
public class ImageFormats {
    public static String[] SUPPORTED_FORMATS = {"png", "jpeg"};
    public static String GIF_FORMAT = "gif";

    public static boolean isSupportedFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String format : SUPPORTED_FORMATS) {
            // A match anywhere in the path counts, not just in the extension, so '/jpeg/a.webp'
            // returns true.
            if (path.toLowerCase().contains(format)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGif(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.toLowerCase().contains(GIF_FORMAT)) {
            return true;
        }
        return false;
    }
}
