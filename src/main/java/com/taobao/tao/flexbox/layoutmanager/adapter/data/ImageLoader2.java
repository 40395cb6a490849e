package com.taobao.tao.flexbox.layoutmanager.adapter.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

/** The engine's image adapter: loads url (width/height -1: the loader's size) and tells the listener. */
public interface ImageLoader2 {
    void load(Context context, String url, int width, int height, ImageLoadListener listener);

    interface ImageLoadListener {
        void onImageLoaded(BitmapDrawable drawable);

        void onImageLoadFailed();
    }
}
