package com.alibaba.triver.kit.alibaba.proxy;

import android.widget.ImageView;

import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * The kit's image loader, on the host's image library (Phenix). The options change nothing here:
 * a title image is fitted to the bar's height by its view's own bounds.
 */
public class ImageProxyImpl implements IImageProxy {

    @Override
    public void setImageUrl(ImageView imageView, String url, ImageOptions options) {
        if (imageView != null) {
            Phenix.instance().load(url).into(imageView);
        }
    }

    @Override
    public void loadImage(String url, ImageOptions options, final ImageListener listener) {
        load(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(android.graphics.drawable.Drawable drawable) {
                listener.onImageLoaded(drawable);
            }
        });
    }

    @Override
    public void loadImage(String url, ImageOptions options, ImageLoadCallback callback) {
        load(url, callback);
    }

    /** Tells the callback the loaded drawable, or null when the image can't be loaded. */
    private void load(String url, final ImageLoadCallback callback) {
        if (callback == null) {
            return;
        }
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                callback.onLoaded(event.getDrawable());
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                callback.onLoaded(null);
                return true;
            }
        }).fetch();
    }
}
