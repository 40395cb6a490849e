package com.taobao.avplayer;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The host's image loader: fetches the drawable at a URL for a view and hands it to the callback.
 */
public interface IDWImageLoaderAdapter {

    void fetchDrawable(String url, View view, Callback successCallback, Callback failCallback);

    interface Callback {
        /** @return whether the result was handled */
        boolean callback(CallbackResult result);
    }

    class CallbackResult {
        public Drawable drawable;
    }
}
