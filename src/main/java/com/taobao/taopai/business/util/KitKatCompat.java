package com.taobao.taopai.business.util;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Window insets for the record page: the platform's inset listener, which Android 4.4 (API 19)
 * lacks; there no listener is set.
 */
public class KitKatCompat {

    public interface OnApplyWindowInsetsListenerCompat {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
    }

    /** The platform insets a listener is handed; getWrapper gives them back. */
    public static class WindowInsetsCompat {
        private final WindowInsets insets;

        WindowInsetsCompat(WindowInsets insets) {
            this.insets = insets;
        }

        public WindowInsets getWrapper() {
            return insets;
        }
    }

    public static void setOnApplyWindowInsetsListener(View view, final OnApplyWindowInsetsListenerCompat listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) ->
                listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).getWrapper());
    }
}
