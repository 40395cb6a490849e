package com.taobao.message.lab.comfrm.inner;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The two threads of the component runtime: one logic thread, so actions are handled one at a
 * time in order, and the main thread for drawing.
 */
public final class Schedules {
    private static final ExecutorService sLogic = Executors.newSingleThreadExecutor();
    private static final Handler sUi = new Handler(Looper.getMainLooper());

    private Schedules() {
    }

    public static void logic(Runnable runnable) {
        sLogic.execute(runnable);
    }

    public static void ui(Runnable runnable) {
        sUi.post(runnable);
    }
}
