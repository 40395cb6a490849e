/*
 * Lifecycle, video-status callback and by-name lookup of child components and views for a UI
 * component.
 */
package com.taobao.gardelix.framework.components;

import android.view.View;

public interface Component2 {
    void onCreate();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onVideoStatusChanged(int status);



    Component2 getComponentByName(String name);
    View getViewByName(String name);
}
