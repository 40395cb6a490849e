/*
 * Hosts a SocialRecordVideoFragment full-screen in the content view, passing it the intent extras
 * plus the Taopai parameters, and relays permission and activity results to it because the
 * fragment is added directly by this activity.
 */
package com.taobao.taopai.business.record.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.common.BaseActivity;

public class SocialRecordVideoActivity_Module extends BaseActivity{

    private SocialRecordVideoFragment fragment;

    @Override
    protected void init() {
        // Must run before getExtras so that the fragment's arguments include the parameters.
        getIntent().putExtra("pissaro_taopai_param",mTaopaiParams);
        fragment = new SocialRecordVideoFragment();
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void beforeSuperCreate(Bundle savedInstanceState){
        super.beforeSuperCreate(savedInstanceState);
        // Emptying the bundle before the base class runs means nothing saved by a previous
        // instance is restored from it.
        if(savedInstanceState!=null)
            savedInstanceState.clear();
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Audio service requests go to the application context; every other service resolves
        // through the wrapped base context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(fragment!=null)
            fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(fragment!=null)
            fragment.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
