/*
 * QuickHandlerScheduler bound to the main looper, so zero-delay work scheduled from the main
 * thread runs inline; each create call builds a new instance.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.os.Handler;
import android.os.Looper;

public class MainThreadScheduler extends QuickHandlerScheduler {

    private MainThreadScheduler() {
        super(new Handler(Looper.getMainLooper()));
    }

    public static MainThreadScheduler create() {
        return new MainThreadScheduler();
    }

}
