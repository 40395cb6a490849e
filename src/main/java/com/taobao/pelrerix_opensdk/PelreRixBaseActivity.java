package com.taobao.pelrerix_opensdk;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's full-screen activities: they hide the action bar and may close without the
 * finish animation.
 */
public class PelreRixBaseActivity extends AppCompatActivity {
    private boolean mFinishAnimationDisabled;

    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected void disableFinishAnimation() {
        mFinishAnimationDisabled = true;
    }

    @Override
    public void finish() {
        super.finish();
        if (mFinishAnimationDisabled) {
            overridePendingTransition(0, 0);
        }
    }
}
