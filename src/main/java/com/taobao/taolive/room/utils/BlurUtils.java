/*
 * Loads an image URL through the shared TLiveAdapter image loader with the extra bitmap processor
 * h added. blurImageIntoCache only starts the load. The two methods that take a listener hand the
 * result back to an IBlurListener. Every entry point first checks TaoLiveConfig.enableBlur() and
 * stops when it is off; the listener-taking ones report onFail in that case. Results arrive later
 * through an ITImageLoadListener, which passes a non-null result on as a BitmapDrawable and turns
 * a null result into onFail.
 */
package com.taobao.taolive.room.utils;

import android.graphics.drawable.BitmapDrawable;

import com.gardelix.adapter.uikit.h;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.imageload.ITImageLoadListener;

public class BlurUtils {

    /**
     * The listener gets onSuccess with the loaded result cast to BitmapDrawable, or onFail when
     * blur is disabled or the loader returns null.
     */
    public interface IBlurListener {
        void onSuccess(BitmapDrawable bitmapDrawable);

        void onFail();
    }

    /**
     * Nothing is attached to the request, so the call only starts the load; the caller gets no
     * result or error back.
     */
    public static void blurImageIntoCache(String imgUrl) {
        if (!TaoLiveConfig.enableBlur()) {
            return;
        }
        // getInstance() is called twice in this chain, once for the loader and once for the
        // Application passed to h, and a new h is built on every call.
        TLiveAdapter.getInstance()
                .getImageLoader()
                .load(imgUrl)
                .addBitmapProcessors(
                        new h(TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), 25, 2)
                )
                .fetch();
    }

    /**
     * blur大图
     */
    public static void blurImageFromCache(String imgUrl, final IBlurListener listener) {
        // The listener may be null; each callback path checks it, so passing null still runs the
        // load but reports nothing.
        if (!TaoLiveConfig.enableBlur()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        TLiveAdapter.getInstance()
                .getImageLoader()
                .load(imgUrl)
                .addBitmapProcessors(
                        new h(TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), 25, 2)
                )
                .setImageLoadListener(new ITImageLoadListener() {
                    @Override
                    public void onSuccess(Object o) {
                        if (listener != null) {
                            if (o != null) {
                                // The cast assumes the loader delivers a BitmapDrawable; any other
                                // non-null type throws ClassCastException inside this callback.
                                listener.onSuccess((BitmapDrawable) o);
                            } else {
                                listener.onFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Object o) {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                })
                .fetch();
    }

    public static void blurImage(String imgUrl, final IBlurListener listener) {
        if (!TaoLiveConfig.enableBlur()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        TLiveAdapter.getInstance()
                .getImageLoader()
                .load(imgUrl)
                .addBitmapProcessors(
                        new h(TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), 25, 2)
                )
                .setImageLoadListener(new ITImageLoadListener() {
                    @Override
                    public void onSuccess(Object o) {
                        if (listener != null) {
                            if (o != null) {
                                listener.onSuccess((BitmapDrawable) o);
                            } else {
                                listener.onFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Object o) {

                    }
                })
                .fetch();
    }

}
