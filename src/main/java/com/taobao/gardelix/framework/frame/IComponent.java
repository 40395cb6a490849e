/*
 * Contract shared by frames and their children: name lookup for components and views, lifecycle
 * callbacks, and video status changes.
 */
package com.taobao.gardelix.framework.frame;

import android.view.View;

public interface IComponent {
    IComponent getComponentByName(String name);

    View getViewByName(String name);

    void onCreate();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onVideoStatusChanged(int videoStatus);
}
