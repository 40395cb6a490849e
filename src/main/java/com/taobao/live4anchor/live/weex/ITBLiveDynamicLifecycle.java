/*
 * Lifecycle callbacks for a dynamic component, plus a key handler that returns whether the key was
 * consumed.
 */
package com.taobao.live4anchor.live.weex;

import android.view.KeyEvent;

public interface ITBLiveDynamicLifecycle {

    void onCreate();

    void onVisible();

    void onPause();

    void onResume();
    
    void onStop();
    
    void onInvisible();

    void onDestroy();
    
    boolean onKeyDown(int keyCode, KeyEvent event);
}
