package com.taobao.message.zhouyi.mvvm.support.image;

import android.widget.ImageView;

import java.util.HashMap;

/** Loads an image url into an ImageView, with placeholder/error resources and optional effects. */
public interface ImageService {

    void bindImage(ImageView imageview, String url, int placeHoldImageResId, int errorImageResId);

    void bindImage(ImageView imageview, String url, int placeHoldImageResId, int errorImageResId, int effectsType,
                   HashMap<String, String> effectsParams);
}
