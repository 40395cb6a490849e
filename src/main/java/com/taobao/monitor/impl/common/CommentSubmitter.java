package com.taobao.monitor.impl.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * What the page monitor shares: the app context and the handlers its checks run on. The checks read
 * views, so both handlers post to the main thread.
 */
public class CommentSubmitter {
    private static final CommentSubmitter INSTANCE = new CommentSubmitter();

    private volatile Context context;
    private final Handler scheduleHandler = new Handler(Looper.getMainLooper());
    private final Handler callbackHandler = new Handler(Looper.getMainLooper());

    public static CommentSubmitter getInstance() {
        return INSTANCE;
    }

    public CommentSubmitter setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        return this;
    }

    /** The context set, or else the running Application. */
    public Context getContext() {
        Context ctx = context;
        return ctx != null ? ctx : com.taobao.tao.Globals.getApplication();
    }

    public Handler getScheduleHandler() {
        return scheduleHandler;
    }

    public Handler getCallbackHandler() {
        return callbackHandler;
    }
}
