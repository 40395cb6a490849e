// Stand-in for the flexbox layout engine's template downloader (com.taobao.tao.flexbox.layoutmanager.template.TemplateLoader;
// the engine core, its template store and format are not in the tree): plain, no template can be had, so every
// load answers onFailed, posted to the main thread as a download would be.
package com.taobao.tao.flexbox.layoutmanager.template;

import android.os.Handler;
import android.os.Looper;

public class TemplateLoader {
    public interface Callback {
        void onLoaded(String stream);

        void onFailed();
    }

    private static final TemplateLoader INSTANCE = new TemplateLoader();

    public static TemplateLoader getInstance() {
        return INSTANCE;
    }

    public void load(String url, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }
}
