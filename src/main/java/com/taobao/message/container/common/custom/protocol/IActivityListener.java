/*
 * Set of callbacks mirroring an Activity's lifecycle stages, activity results, permission results,
 * key presses and back presses; onKeyDown is the only one that returns a value.
 */
package com.taobao.message.container.common.custom.protocol;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

public interface IActivityListener {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onCreate();
    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onBackPressed();
}
