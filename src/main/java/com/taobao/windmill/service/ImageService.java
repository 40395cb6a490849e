package com.taobao.windmill.service;

import android.graphics.drawable.Drawable;

/**
 * The mini program's image loading service, as the app registers it with the windmill
 * ServiceManager: loads the option's image URL and tells its result.
 */
public interface ImageService {

    void load(LoadOption option);

    class LoadOption {
        public String imageUrl;
        public Result result;
    }

    interface Result {
        void onSuccess(Drawable drawable, String contentType);

        void onFail(String errorMsg);
    }
}
