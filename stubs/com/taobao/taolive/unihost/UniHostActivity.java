// Stand-in for the host app's push-screen activity com.taobao.taolive.unihost.UniHostActivity (outside
// code, not in this app; the 开播 link http://h5.m.taobao.com/taolive/unihost.html opens it). A plain
// FragmentActivity that does only the controller contract of PelreRixPushCenter4: makes it with itself
// and its root view, calls setupPre, registers the tab pages (none is built, so the create-live page is
// the only tab), calls setupPost, and hands on the activity's life-cycle, result, permission, memory and
// back calls.
package com.taobao.taolive.unihost;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.taobao.tblive_opensdk.publish4.PelreRixPushCenter4;

public class UniHostActivity extends FragmentActivity {
    private PelreRixPushCenter4 mPushCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        mPushCenter = new PelreRixPushCenter4(this, root);
        mPushCenter.setupPre();
        mPushCenter.setupPost();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPushCenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPushCenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPushCenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPushCenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPushCenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPushCenter.sendActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPushCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mPushCenter.onTrimMemory(level);
    }

    @Override
    public void onBackPressed() {
        if (!mPushCenter.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
