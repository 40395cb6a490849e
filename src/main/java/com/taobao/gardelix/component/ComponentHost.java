/*
 * Contract for a component with lifecycle callbacks, show and hide, video status updates, and
 * lookup of components and views by name.
 */
package com.taobao.gardelix.component;

import android.view.View;

public interface ComponentHost {
    ComponentHost getComponentByName(String name);

    View getViewByName(String name);

    void hide();

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();

    void onVideoStatusChanged(int status);

    void show();
}
