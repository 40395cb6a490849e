// Stand-in for the image library's com.taobao.image.DefaultImageLoader (outside code): the taopai image
// service on the phenix loader stand-in, which reads the file or URL on a worker thread and decodes it;
// a content:// URI (the MediaStore thumbnails it hands out) is shown by the view itself.
package com.taobao.image;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.services.ImageLoader2;

import java.io.IOException;

import io.reactivex.Single;

public class DefaultImageLoader implements ImageLoader2 {

    @Override
    public void showUrl(ImageView imageView, String url) {
        showUrlWithOptions(imageView, url, null);
    }

    @Override
    public void showUrlWithOptions(ImageView imageView, String url, ImageOptions options) {
        if (url != null && url.startsWith("content://")) {
            imageView.setImageURI(Uri.parse(url));
            return;
        }
        creator(imageView, url, options).into(imageView);
    }

    @Override
    public void showResId(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /** Options without an address: the view shows the placeholder, if any. */
    @Override
    public void showWithOptions(ImageView imageView, ImageOptions options) {
        if (options != null && options.placeholderRes != 0) {
            imageView.setImageResource(options.placeholderRes);
        }
    }

    @Override
    public void load(String url, ImageView imageView) {
        showUrl(imageView, url);
    }

    /** The decoded image, or an IOException when it can't be read or decoded. */
    @Override
    public Single<BitmapDrawable> loadBitmapDrawable(String url, ImageOptions options) {
        return Single.create(emitter -> creator(null, url, options)
                .succListener(event -> {
                    emitter.onSuccess(event.getDrawable());
                    return true;
                })
                .failListener(event -> {
                    emitter.onError(new IOException("image load failed: " + url + " (" + event.getHttpCode() + ")"));
                    return true;
                })
                .fetch());
    }

    @Override
    public Uri getFrameUri(Context context, long id, int type) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Uri getThumbUri(Context context, long id, int type) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    private static PhenixCreator creator(ImageView imageView, String url, ImageOptions options) {
        PhenixCreator creator = Phenix.instance().load(url);
        if (options != null) {
            creator.placeholder(options.placeholderRes);
            if (options.width > 0 && options.height > 0) {
                creator.limitSize(imageView, options.width, options.height);
            }
            if (options.borderRadius > 0) {
                creator.bitmapProcessors(new RoundedCornersBitmapProcessor(imageView == null ? 0 : imageView.getWidth(),
                        imageView == null ? 0 : imageView.getHeight(), options.borderRadius, 0));
            }
            if (options.circleCrop) {
                creator.bitmapProcessors(new CropCircleBitmapProcessor());
            }
        }
        return creator;
    }
}
