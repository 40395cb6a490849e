/*
 * Host hook that fetches an image by URL and reports through IImageLoadListener.
 */
package com.taobao.mira.core.adapter.image;

public interface IImageAdapter {

    void downloadImage(String url, IImageLoadListener listener);
}
