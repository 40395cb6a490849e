/*
 * Downloads an image by URL for the SDK and reports the bitmap through a callback. It first
 * rewrites the URL with an image strategy set to a 400 by 400 target size, with sharpening,
 * quality and WebP on. It then starts a Phenix load whose success and failure listeners forward to
 * the given listener. A null or empty URL, or a success without a bitmap, ends with no callback at
 * all.
 */
package com.taobao.live4anchor.adapterImpl.image;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.taobao.mira.core.adapter.image.IImageAdapter;
import com.taobao.mira.core.adapter.image.IImageLoadListener;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

public class ImageAdapter implements IImageAdapter {

    @Override
    public void downloadImage(final String url, final IImageLoadListener listener) {
        // Returns before any load starts, so the listener hears neither success nor failure.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageStrategyConfig.Builder builder = ImageStrategyConfig.newBuilderWithName("default");
        builder.enableSharpen(true);
        builder.enableQuality(true);
        builder.enableWebP(true);
        ImageStrategyConfig config = builder.build();
        // The rewritten URL asks for a 400 by 400 image in the formats the strategy allows; the
        // original URL is not loaded.
        String newPicUrl = ImageStrategyDecider.decideUrl(url,400, 400,config);

        Phenix.instance().load(newPicUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event != null) {
                    BitmapDrawable drawable = event.getDrawable();
                    // A success event without a drawable or bitmap is dropped, so the caller gets
                    // neither onLoadSuccess nor onLoadFail.
                    if (drawable != null && drawable.getBitmap() != null) {
                        if (listener!= null) {
                            listener.onLoadSuccess(drawable.getBitmap());
                        }
                    }
                }
                return false;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (listener!= null) {
                    listener.onLoadFail();
                }
                return false;
            }
        }).fetch();
    }

}
