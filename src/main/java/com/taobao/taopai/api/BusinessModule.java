package com.taobao.taopai.api;

import android.content.Context;

import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.ut.UploadTracker;
import com.taobao.taopai.publish.DefaultPublishManager;

/**
 * The business module's services for its pages.
 */
public class BusinessModule {

    /** A new publish manager, owned (and closed) by the caller. */
    public static PublishManager getPublishManager(Context context) {
        return new DefaultPublishManager(context, UploadTracker.TRACKER);
    }
}
