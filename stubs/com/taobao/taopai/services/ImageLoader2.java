// Stand-in for the taopai SDK's image service interface com.taobao.taopai.services.ImageLoader2
// (outside code): the members ImageFacade and PasterItemAdapter call (DefaultImageLoader implements it).
package com.taobao.taopai.services;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.taobao.taopai.business.image.effect.loader.ImageOptions;

import io.reactivex.Single;

public interface ImageLoader2 {
    void showUrl(ImageView imageView, String url);

    void showUrlWithOptions(ImageView imageView, String url, ImageOptions options);

    void showResId(ImageView imageView, int resId);

    void showWithOptions(ImageView imageView, ImageOptions options);

    void load(String url, ImageView imageView);

    Single<BitmapDrawable> loadBitmapDrawable(String url, ImageOptions options);

    Uri getFrameUri(Context context, long id, int type);

    Uri getThumbUri(Context context, long id, int type);
}
