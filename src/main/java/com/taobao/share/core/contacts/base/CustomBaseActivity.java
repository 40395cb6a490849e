package com.taobao.share.core.contacts.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.taobao.share.multiapp.ShareBizAdapter;
import com.ut.mini.UTAnalytics;

/**
 * Base of the share kit's screens: asks for a login on creation unless the screen says it needs
 * none, reports the screen's tracking page name when it shows, and offers key presses to
 * onPanelKeyDown before the default handling.
 */
public class CustomBaseActivity extends AppCompatActivity {
    private String mUTPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLoginRequired() && !ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
            ShareBizAdapter.getInstance().getLogin().login(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUTPageName != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, mUTPageName);
        }
    }

    public void setUTPageName(String pageName) {
        mUTPageName = pageName;
    }

    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onPanelKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Whether the screen handled the key itself. */
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
