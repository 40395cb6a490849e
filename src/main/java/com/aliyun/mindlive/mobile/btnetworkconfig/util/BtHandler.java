package com.aliyun.mindlive.mobile.btnetworkconfig.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Handler of the network-config page: messages go to the page's callback on the given looper. */
public class BtHandler extends Handler {
    protected final Context context;

    public BtHandler(Context context, Looper looper, Handler.Callback callback) {
        super(looper, callback);
        this.context = context;
    }

    /** Drops every message and callback still queued; the page is going away. */
    public void release() {
        removeCallbacksAndMessages(null);
    }
}
