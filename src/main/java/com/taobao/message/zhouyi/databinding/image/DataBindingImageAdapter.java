/*
 * Two image-loading entry points: a plain one, and one that adds an int effects value with string
 * parameters.
 */
package com.taobao.message.zhouyi.databinding.image;

import android.widget.ImageView;

import java.util.HashMap;

/** Loads the image of an ImageView's "src" binding. */
public interface DataBindingImageAdapter {

    void bindImage(ImageView imageView, String url, int placeHoldImageResId, int errorImageResId);

    /**
     * Takes the same placeholder and error resources as the plain overload.
     */
    void bindImage(ImageView imageView, String url, int placeHoldImageResId, int errorImageResId, int effects,
                   HashMap<String, String> effectsParams);
}
