/*
 * Static helpers that pass image loading and thumbnail URI lookups to the shared image adapter
 * held in TPAdapterInstance.mImageAdapter, which must be set before any of them is called;
 * getInstance builds the default adapter to put there.
 */
package com.taobao.taopai.embed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.taobao.ntaopai.TPImgAdapterImpl;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

import io.reactivex.Single;

import java.io.File;

public class ImageSupport {

    // region ImageUtils

    public static void setImageUri(ImageView imageView, @Nullable Uri uri) {
        // A null Uri is passed on as a null URL instead of failing on toString.
        setImageUrl(imageView, uri != null ? uri.toString() : null);
    }

    public static void setImageUrl(ImageView imageView, String url) {
        // Same as the three-argument form with no ImageOptions.
        setImageUrl(imageView, url, null);
    }
    public static void setImageUrl(ImageView imageView, String url, @Nullable ImageOptions options) {
        TPAdapterInstance.mImageAdapter.setImage(imageView, url, options);
    }

    public static void setImagePath(ImageView iv, File imageFile) {
        // imageFile must be non-null because its absolute path is read before the adapter is
        // reached.
        setImagePath(iv, imageFile.getAbsolutePath());
    }

    public static void setImagePath(ImageView iv, String imagePath) {
        TPAdapterInstance.mImageAdapter.setImagePath(iv, imagePath);
    }

    public static void setImageResource(ImageView iv, int resId) {
        TPAdapterInstance.mImageAdapter.setImageResource(iv, resId);
    }

    public static void setImageOptions(ImageView imageView, ImageOptions options) {
        TPAdapterInstance.mImageAdapter.setImageOptions(imageView, options);
    }

    public static Single<BitmapDrawable> getImageBitmap(String image, @Nullable ImageOptions options) {
       return TPAdapterInstance.mImageAdapter.getImageBitmap(image, options);
    }
    // endregion

    // region Uri Support

    @NonNull
    public static Uri getImageThumbnailUri(@NonNull Context context, long imageId , int type) {
       return TPAdapterInstance.mImageAdapter.getImageThumbnailUri(context, imageId, type);
    }

    @NonNull
    public static Uri getVideoThumbnailUri(@NonNull Context context, long imageId, int type) {
        return TPAdapterInstance.mImageAdapter.getVideoThumbnailUri(context, imageId, type);
    }


    @NonNull
    public static Uri getImageThumbnailUri(@NonNull Context context, long imageId) {
        // Defaults to the MINI_KIND thumbnail size.
        return getImageThumbnailUri(context, imageId, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    @NonNull
    public static Uri getVideoThumbnailUri(@NonNull Context context, long videoId) {
        // The Images MINI_KIND constant also serves as the default kind for video thumbnails.
        return getVideoThumbnailUri(context, videoId, MediaStore.Images.Thumbnails.MINI_KIND);
    }



    // endregion


    @Nullable
    public static ITPImageAdapter getInstance() {
        // Any Throwable, including a class that cannot be loaded, gives null instead of
        // propagating.
        try {
            return new TPImgAdapterImpl();
        }catch (Throwable t){
            return null;
        }
    }
}
