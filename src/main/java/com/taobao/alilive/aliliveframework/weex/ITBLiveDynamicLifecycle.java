package com.taobao.alilive.aliliveframework.weex;

import android.view.KeyEvent;

/**
 * Host lifecycle callbacks forwarded to dynamic content registered on a PelreRixDynamicInstance.
 */
public interface ITBLiveDynamicLifecycle {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onVisible();

    void onInvisible();

    boolean onKeyDown(int keyCode, KeyEvent event);

}
