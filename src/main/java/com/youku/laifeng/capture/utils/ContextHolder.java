package com.youku.laifeng.capture.utils;

import android.content.Context;

/**
 * The capture module's context: CaptureController sets it when it starts and releases it when it
 * is released; the shader and resource readers take it from here.
 */
public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    private ContextHolder() {
    }

    public static ContextHolder instance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void releaseContext() {
        context = null;
    }
}
