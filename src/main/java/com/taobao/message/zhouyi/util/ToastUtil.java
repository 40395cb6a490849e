package com.taobao.message.zhouyi.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a short toast on the main thread from any thread. */
public class ToastUtil {

    public static void showToast(final String text) {
        if (AppUtil.getApplication() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtil.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
