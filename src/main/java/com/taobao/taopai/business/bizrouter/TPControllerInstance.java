/*
 * Keeps one process-wide ITPControllerAdapter backed by TPControllerGraph. It is built from the
 * first caller's activity and intent, and every later call hands it the current activity. relase
 * destroys and clears it, so the next getInstance builds a fresh one.
 */
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;

public class TPControllerInstance {
    private static ITPControllerAdapter instance;

    /**
     * 获取全局单例
     *
     * @param activity 入口activity
     */
    public static ITPControllerAdapter getInstance(@NonNull Activity activity) {
        if (instance == null) {
            synchronized (TPControllerInstance.class) {
                instance = new TPControllerGraph(activity);
                Intent intent = activity.getIntent();
                instance.initParams(intent);
            }
        }
        // Runs on every call, so the adapter always sees the most recent caller.
        instance.update(activity);
        return instance;
    }

    //正常释放
    public static void relase() {
        if (instance != null) {
            instance.destroySelf();
            instance = null;
        }
    }

    public static boolean isDestroyed() {
        // True before the first getInstance, after relase, or when the adapter itself reports
        // being destroyed.
        return instance == null || instance.isDestroyed();
    }


}
