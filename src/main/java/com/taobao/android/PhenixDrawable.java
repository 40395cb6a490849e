/*
 * Wraps a Phenix ImageDrawable behind AliDrawableInterface; getBitmapDrawable forwards to the
 * wrapped drawable.
 */
package com.taobao.android;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.loader.model.ImageDrawable;

public class PhenixDrawable implements AliDrawableInterface {

    private final ImageDrawable drawable;

    public PhenixDrawable(ImageDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public BitmapDrawable getBitmapDrawable() {
        // Throws NullPointerException if the wrapper was constructed with a null drawable.
        return drawable.getBitmapDrawable();
    }
}
