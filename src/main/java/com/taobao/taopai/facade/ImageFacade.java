/*
 * Static entry points that forward image loading, bitmap fetching and thumbnail URI building to
 * the shared ServiceLocator.imageLoader, plus a factory for the default loader. The overloads
 * funnel into a few loader calls, so ServiceLocator.imageLoader must be set before any of them
 * run.
 */
package com.taobao.taopai.facade;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.taobao.image.DefaultImageLoader;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.services.ImageLoader2;
import com.taobao.taopai.services.ServiceLocator;

import io.reactivex.Single;

import java.io.File;

public class ImageFacade {

    public static void loadImage(ImageView imageView, @Nullable Uri uri) {
        // A null Uri becomes a null url and is handed on unchanged.
        String url = uri == null ? null : uri.toString();
        loadImage(imageView, url, null);
    }

    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, null);
    }

    public static void loadImage(ImageView imageView, String url, @Nullable ImageOptions options) {
        ServiceLocator.imageLoader.showUrlWithOptions(imageView, url, options);
    }

    public static void loadImage(ImageView imageView, File file) {
        // The File must be non-null, since getAbsolutePath is called on it directly.
        loadPath(imageView, file.getAbsolutePath());
    }

    public static void loadPath(ImageView imageView, String path) {
        // Unlike loadImage(ImageView, String), this uses showUrl with no options at all, not
        // showUrlWithOptions with null.
        ServiceLocator.imageLoader.showUrl(imageView, path);
    }

    public static void loadResource(ImageView imageView, int resource) {
        ServiceLocator.imageLoader.showResId(imageView, resource);
    }

    public static void loadImage(ImageView imageView, ImageOptions options) {
        ServiceLocator.imageLoader.showWithOptions(imageView, options);
    }

    public static Single<BitmapDrawable> fetchBitmap(String url, @Nullable ImageOptions options) {
        return ServiceLocator.imageLoader.loadBitmapDrawable(url, options);
    }

    @NonNull
    public static Uri imageThumbnailUri(@NonNull Context context, long id, int type) {
        // Image thumbnails go through getFrameUri and video thumbnails through getThumbUri.
        return ServiceLocator.imageLoader.getFrameUri(context, id, type);
    }
    @NonNull
    public static Uri videoThumbnailUri(@NonNull Context context, long id, int type) {
        return ServiceLocator.imageLoader.getThumbUri(context, id, type);
    }

    @NonNull
    public static Uri imageThumbnailUri(@NonNull Context context, long id) {
        // Both short overloads fix the type argument to 1.
        return imageThumbnailUri(context, id, 1);
    }

    @NonNull
    public static Uri videoThumbnailUri(@NonNull Context context, long id) {
        return videoThumbnailUri(context, id, 1);
    }

    @Nullable
    public static ImageLoader2 createImageLoader() {
        // Catching Throwable covers Errors such as linkage failures as well as exceptions, so
        // callers must handle a null loader.
        try {
            return new DefaultImageLoader();
        } catch (Throwable t) {
            return null;
        }
    }
}
