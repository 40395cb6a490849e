package com.taobao.message.chat.api.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;

/** The content of a message page: the activity shell binds itself and hands on its lifecycle. */
public interface IPageTemplate {

    void onBindPage(Activity instance);

    void onNewIntent(Intent intent);

    void onCreate(Bundle savedInstanceState);

    boolean onCreateOptionsMenu(Menu menu);

    void onResume();

    /** The page may build its content (after login, when isOnCreateOnLoad says so, or on a refresh). */
    void onReady();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    boolean isLoginRequired();

    boolean isOnCreateOnLoad();
}
