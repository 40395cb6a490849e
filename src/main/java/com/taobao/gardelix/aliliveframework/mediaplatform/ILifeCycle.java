/*
 * Resume, pause and destroy callbacks that an implementer receives.
 */
package com.taobao.gardelix.aliliveframework.mediaplatform;

public interface ILifeCycle {
    public void onResume();
    public void onPause();
    public void onDestroy();
}
