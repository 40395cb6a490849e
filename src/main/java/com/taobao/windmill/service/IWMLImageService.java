/*
 * Declares image loading by URL, with an empty strategy class and listener type.
 */
package com.taobao.windmill.service;

/**
 * 图片加载的Service
 */

public interface IWMLImageService {

    interface ImageListener {

    }

    class ImageStrategy {

    }

    void loadImage(String url, ImageStrategy strategy, ImageListener imageListener);
}
