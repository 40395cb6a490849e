package com.taobao.message.kit.util;

/**
 * The addresses of a chat picture. A picture message carries one remote address, that of the
 * picture itself; its thumbnail is that address, sized for display by the image strategy
 * (ImageStrategyDecider) where a size is known.
 */
public class ImageUrlUtil {

    /** The thumbnail address of a remote picture: the picture's own address ("" for none). */
    public static String getThumbnailPath(String url) {
        return url == null ? "" : url;
    }
}
