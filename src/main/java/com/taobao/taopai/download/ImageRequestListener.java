/*
 * Bridges an image request to a reactive emitter. fetch creates a source that wraps each
 * subscriber's emitter in a new listener; the listener registers itself as the emitter's
 * cancellable, then submit attaches it as the success listener and onFailure as the failure
 * listener and keeps the returned handle for cancel. A success event goes to the emitter's
 * onSuccess unless the emitter is already disposed; in that case a drawable of the memory-cache f
 * type has b() called on it instead. loadFile fetches a local file by absolute path and makes the
 * same b() call on the result's drawable.
 */
package com.taobao.taopai.download;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.e;
import com.taobao.phenix.g.a.g;
import com.taobao.phenix.g.d;

import io.reactivex.c.f;
import io.reactivex.w;
import io.reactivex.x;
import io.reactivex.z;

import java.io.File;
import java.io.IOException;

public class ImageRequestListener implements b_2, f {
    private final x<g> emitter;
    private d request;

    public ImageRequestListener(x<g> emitter) {
        this.emitter = emitter;
        // Done before submit stores the handle, so a cancel arriving in between sees request as
        // null and returns.
        emitter.setCancellable(this);
    }

    public static io.reactivex.a_2 loadFile(com.taobao.phenix.g.b_2 loader, File file) {
        return fetchFile(loader, file).b(result -> {
            BitmapDrawable drawable = result.a();
            if (drawable instanceof com.taobao.phenix.cache.memory.f) {
                ((com.taobao.phenix.cache.memory.f) drawable).b();
            }
        }).c();
    }

    public static w<g> fetchFile(com.taobao.phenix.g.b_2 loader, File file) {
        return fetch(loader, com.taobao.phenix.request.d.a(file.getAbsolutePath()));
    }

    public static w<g> fetch(com.taobao.phenix.g.b_2 loader, String url) {
        return w.a((z<g>) emitter -> {
            new ImageRequestListener(emitter).submit(loader.a(url).e(true));
        });
    }

    public d submit(com.taobao.phenix.g.c_2 request) {
        return this.request = request.b(this).a(this::onFailure).g();
        //这里设置了失败的回调监听
    }

    @Override
    public boolean onHappen(e event) {
        return onSuccess((g) event);
    }

    @Override
    public void cancel() {
        d req = this.request;
        if (null == req) {
            return;
        }
        req.a();
    }

    private boolean onFailure(com.taobao.phenix.g.a.a_2 failEvent) {
        if (!emitter.isDisposed()) {
            // The event's a() value is joined to an empty string, so a null value becomes the text
            // "null".
            emitter.onError(new IOException("" + failEvent.a()));
        }
        return true;
    }

    public boolean onSuccess(g event) {
        if (emitter.isDisposed()) {
            // 订阅已取消，直接释放图片
            BitmapDrawable drawable = event.a();
            if (drawable instanceof com.taobao.phenix.cache.memory.f) {
                ((com.taobao.phenix.cache.memory.f) drawable).b();
            }
        } else {
            emitter.onSuccess(event);
        }
        return true;
    }
}
