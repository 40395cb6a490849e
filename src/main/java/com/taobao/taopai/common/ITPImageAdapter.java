/*
 * Contract for image loading and thumbnail lookup. It sets images on ImageViews from a text, path,
 * resource id or options, returns a drawable for a url as an RxJava Single, and builds thumbnail
 * Uris for media store ids of a given kind. TPAdapterInstance holds the instance in use.
 */
package com.taobao.taopai.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.taobao.taopai.business.image.effect.loader.ImageOptions;

import io.reactivex.Single;

public interface ITPImageAdapter {
    void setImage(ImageView imageView, String text, @Nullable ImageOptions options);
    void setImagePath(ImageView imageView,String url);
    void setImageResource(ImageView imageView,int res);
    void setImageOptions(ImageView imageView,ImageOptions options);

    /**
     * 加载指定的图片资源
     */
    void setImage(String temp,ImageView imageView);

    /**
     * 根据地址获取bitmap
     */
    Single<BitmapDrawable> getImageBitmap(String url, ImageOptions options);

    @NonNull
    Uri getImageThumbnailUri(@NonNull Context context, long id, int kind);
    @NonNull
    Uri getVideoThumbnailUri(@NonNull Context context, long id, int kind);
}
