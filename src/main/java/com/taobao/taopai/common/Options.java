/*
 * Image load settings: a placeholder resource id and a size to decode to.
 */
package com.taobao.taopai.common;

public class Options {
    public int placeholderResId;

    public ImageSize decodeImageSize;

    public static class ImageSize {
        public int width;
        public int height;
    }
}
