/*
 * Adapts the phenix image library to the layout manager's image loader. It rewrites image URLs
 * through ImageStrategyDecider and loads images, reporting each outcome to a listener. Each
 * instance keeps the ticket of its last load so the next request can act on it. It sets the
 * inherited field a to -1 while loading, 0 on success and 1 on failure, and stores the last
 * requested URL in b. A shared static strategy config is built once by the factory method a().
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.os.TraceCompat;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

public class ImageLoaderAdapter extends com.taobao.tao.flexbox.layoutmanager.adapter.c.q {
    /**
     * Static and built lazily by a(); it stays null if building it threw, and then strategy 1 URLs
     * are decided with a null config.
     */
    private static ImageStrategyConfig strategyConfig;
    private com.taobao.phenix.g.d loadTicket;

    @Override
    public String a(String imageUrl, int width, int height, int strategy) {
        // Only strategy 1 applies the shared config; every other value is decided with a null
        // config.
        if (strategy == 1) {
            TraceCompat.beginSection("opt url");
            String s = ImageStrategyDecider.decideUrl(imageUrl, width, height, strategyConfig);
            TraceCompat.endSection();
            return s;
        }

        TraceCompat.beginSection("opt url");
        String s = ImageStrategyDecider.decideUrl(imageUrl, width, height, null);
        TraceCompat.endSection();
        return s;
    }

    @Override
    public com.taobao.tao.flexbox.layoutmanager.adapter.c.q a() {
        if (strategyConfig == null) {
            try {
                // Any failure while building the config is swallowed, so the factory still returns
                // a loader.
                strategyConfig = ImageStrategyConfig.a("weitao", 86).b(true).a();
            } catch (Throwable t) {
                //ignore
            }
        }
        return new ImageLoaderAdapter();
    }

    @Override
    public void a(Context context, String imageUrl, int width, int height, final com.taobao.tao.flexbox.layoutmanager.adapter.c.q.a_2 listener) {
        // Reset first so that a 0 or 1 left by an earlier load never survives a new request.
        a = -1;
        if (TextUtils.isEmpty(imageUrl)) {
            // An empty or null URL hands the current ticket to the library instance's a(...) and
            // returns without calling the listener, leaving a at -1.
            com.taobao.phenix.g.b_2.h().a(loadTicket);
            return;
        }

        TraceCompat.beginSection("loadImage");
        if (loadTicket != null) {
            // The previous ticket gets a() only when its b(imageUrl) check returns false; on the
            // first load the ticket is null and this is skipped.
            if (!loadTicket.b(imageUrl)) {
                loadTicket.a();
            }
        }

        com.taobao.phenix.g.c_2 builder = com.taobao.phenix.g.b_2.h().a(context).a(null, imageUrl).a(c)
                .a(new com.taobao.phenix.g.a.b_2() {
            @Override
            public boolean onHappen(com.taobao.phenix.g.a.e event) {
                // Failure event: the listener is told and a becomes 1; this handler returns false,
                // while the other two return true.
                com.taobao.phenix.g.a.a_2 failed = (com.taobao.phenix.g.a.a_2) event;
                if (listener != null) {
                    listener.onImageLoadFailed();
                }
                ImageLoaderAdapter.this.a = 1;
                return false;
            }
        }).b(new com.taobao.phenix.g.a.b_2() {
            @Override
            public boolean onHappen(com.taobao.phenix.g.a.e event) {
                com.taobao.phenix.g.a.g succeed = (com.taobao.phenix.g.a.g) event;
                // A success event with no drawable, or with f() true, returns true without calling
                // the listener, so a stays -1.
                if (succeed.a() == null || succeed.f()) return true;

                BitmapDrawable bitmap = succeed.a();
                if (listener != null) {
                    // Animated drawables reach the listener wrapped in AnimatedDrawableWrapper;
                    // plain bitmap drawables go through unchanged.
                    if (bitmap instanceof com.taobao.phenix.animate.b_2) {
                        listener.onImageLoaded(new AnimatedDrawableWrapper((com.taobao.phenix.animate.b_2) bitmap));
                    } else {
                        listener.onImageLoaded(bitmap);
                    }
                }
                ImageLoaderAdapter.this.a = 0;
                return true;
            }
        }).c(new com.taobao.phenix.g.a.b_2() {
            @Override
            public boolean onHappen(com.taobao.phenix.g.a.e event) {
                // The handler given to c(...) also reports a failure to the listener and sets a to
                // 1.
                com.taobao.phenix.g.a.d imageEvent = (com.taobao.phenix.g.a.d) event;
                if (listener != null) {
                    listener.onImageLoadFailed();
                }
                ImageLoaderAdapter.this.a = 1;
                return true;
            }
        });

        // The size is applied only when both dimensions are known; if either is -1, the builder
        // keeps its default sizing.
        if (width != -1 && height != -1) {
            builder.a((View) null, width, height);
        }

        // g() produces the ticket that the next call checks before starting its own load.
        loadTicket = builder.g();
        loadTicket.a(imageUrl);
        b = imageUrl;
        TraceCompat.endSection();
    }
}
