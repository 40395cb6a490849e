/*
 * ContentLoader that reads content with AssetLoader on a single background thread and delivers the
 * result on the main thread. Loads run one at a time in the order they were submitted, and their
 * callbacks are posted to the main looper in that same order.
 */
package com.taobao.ugc.mini.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.flexbox.layoutmanager.AssetLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncContentLoader implements ContentLoader {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    public AsyncContentLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(final String url, final LoadCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Whatever value AssetLoader returns is passed to the callback unchanged.
                final String content = AssetLoader.load(url, context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAcquireUiSuccess(content);
                    }
                });
            }
        });
    }
}
