/*
 * Hosts the chat screen as an Activity and hands its lifecycle, result, permission, menu and
 * configuration callbacks to a ChatPageTemplate, which does the page's real work. onCreate first
 * checks that the launching intent can be read, then creates the template and binds it to this
 * activity before super.onCreate runs; the template's own onCreate follows. The base class's
 * questions (isOnCreateOnLoad, onReady, isLoginRequired) and the dynamic container getter are
 * answered by the template, with null checks where the template may not exist.
 */
package com.taobao.message.chat.page.chat;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;

import com.taobao.message.chat.R;
import com.taobao.message.chat.page.base.IPage;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;

public class ChatActivity extends MessageBaseActivity implements IPage, INeedDynamicContainer {
    /**
     * Created only in onCreate after the intent check passes; it then serves every later callback
     * for the activity's lifetime.
     */
    ChatPageTemplate mPageTemplate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a bad intent only super.onCreate runs and mPageTemplate stays null, so callbacks
        // that can still arrive before the page closes check it first.
        if(!checkIntentExtra("onCreate")){
            super.onCreate(savedInstanceState);
            return;
        }
        // The theme is set before super.onCreate so that whatever window and views the base class
        // sets up use it.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar_Chat);
        mPageTemplate = new ChatPageTemplate();
        // Binding first gives the template its activity, page, tracking helper and hook before any
        // base-class callback can reach it.
        mPageTemplate.onBindPage(this);
        super.onCreate(savedInstanceState);
        mPageTemplate.onCreate(savedInstanceState);
    }


    /**
     * check intent extra
     * @return true if everything ok, false if error occurred.
     */
    private boolean checkIntentExtra(String from){

        // Any exception thrown while reading the intent or its extras counts as a bad launch: it
        // is logged, the activity is finished and callers skip the template.
        try {
            getIntent();
            getIntent().getExtras();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            MessageLog.e("messageUILoad", from+"getIntent error:" + e.getMessage() );
            finish();
            return false;
        }

    }





    @Override
    protected boolean isOnCreateOnLoad() {
        // Returns false when no template was created, so the base class does not wait on one.
        return mPageTemplate != null && mPageTemplate.isOnCreateOnLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        //do check intent if necessary
        if(!checkIntentExtra("onNewIntent")){
            // On a bad intent neither the base class nor the template sees the new intent; the
            // activity is already finishing.
            return;
        }

        super.onNewIntent(intent);
        // The template stores the intent, raises its parse counter and marks the page for refresh.
        mPageTemplate.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPageTemplate.onResume();
    }

    @Override
    protected void onReady() {
        if (mPageTemplate != null) {
            mPageTemplate.onReady();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPageTemplate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPageTemplate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPageTemplate != null) {
            mPageTemplate.onDestroy();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPageTemplate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPageTemplate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPageTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The template returns false, so no options menu is shown.
        return mPageTemplate.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean isLoginRequired() {
        // A failed launch with no template does not demand login.
        return mPageTemplate != null && mPageTemplate.isLoginRequired();
    }

    @Override
    public OpenContext getDynamicContainer() {
        // Null until the template's onReady has built its first container.
        return mPageTemplate.getDynamicContainer();
    }
}
