/*
 * Host-supplied loader that fetches the image at a URL and reports through an ImageCallback.
 */
package com.taobao.mira.core.adapter.image;

public interface ImageLoader2 {
    void loadImage(String url, ImageCallback callback);
}
