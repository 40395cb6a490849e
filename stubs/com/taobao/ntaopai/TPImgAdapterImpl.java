// Stand-in for the host app's taopai image adapter com.taobao.ntaopai.TPImgAdapterImpl (outside code):
// hands each call to the image library stand-in DefaultImageLoader.
package com.taobao.ntaopai;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.taobao.image.DefaultImageLoader;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;

import io.reactivex.Single;

public class TPImgAdapterImpl implements ITPImageAdapter {
    private final DefaultImageLoader loader = new DefaultImageLoader();

    @Override
    public void setImage(ImageView imageView, String text, ImageOptions options) {
        loader.showUrlWithOptions(imageView, text, options);
    }

    @Override
    public void setImagePath(ImageView imageView, String url) {
        loader.showUrl(imageView, url);
    }

    @Override
    public void setImageResource(ImageView imageView, int res) {
        loader.showResId(imageView, res);
    }

    @Override
    public void setImageOptions(ImageView imageView, ImageOptions options) {
        loader.showWithOptions(imageView, options);
    }

    @Override
    public void setImage(String temp, ImageView imageView) {
        loader.showUrl(imageView, temp);
    }

    @Override
    public Single<BitmapDrawable> getImageBitmap(String url, ImageOptions options) {
        return loader.loadBitmapDrawable(url, options);
    }

    @Override
    public Uri getImageThumbnailUri(Context context, long id, int kind) {
        return loader.getFrameUri(context, id, kind);
    }

    @Override
    public Uri getVideoThumbnailUri(Context context, long id, int kind) {
        return loader.getThumbUri(context, id, kind);
    }
}
