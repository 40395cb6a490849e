/*
 * Lazily created process-wide singleton that keeps one application Context for render code to
 * fetch later.
 */
package com.taobao.lego.utils;

import android.content.Context;

public class RenderHandle {

    // 上下文
    private Context mContext;

    private static RenderHandle sHandle;

    public static synchronized RenderHandle instance(){
        if(sHandle == null){
            sHandle = new RenderHandle();
        }
        return sHandle;
    }

    /**
     * 预支备Context变量
     */
    public synchronized void prepare(Context context) {
        // Only the first non-null context is kept and later calls are ignored; storing the
        // application context avoids holding on to an Activity.
        if (context != null && mContext == null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Null until prepare has run with a non-null context.
     */
    public Context getContext(){
        return mContext;
    }

}
