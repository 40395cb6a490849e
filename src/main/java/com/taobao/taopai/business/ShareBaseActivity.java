package com.taobao.taopai.business;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.taobao.taopai.business.view.share.LoadingView;

/**
 * Base of the taopai pages: the toolbar with its title, the loading dialog, and the callback that
 * the page's weex module (TaopaiWeexModule) calls.
 */
public class ShareBaseActivity extends AppCompatActivity {

    /**
     * Set by pages that take JS calls; null when the page takes none.
     */
    public JsCallback jsCallback;

    /**
     * False when the device check failed (BaseActivity.taoPaiSupported).
     */
    protected boolean supported;

    private LoadingView mLoadingView;

    protected void initToolbar(int toolbarId, int titleId, String title) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(titleId)).setText(title);
    }

    public void showProgress() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(this);
        }
        mLoadingView.show();
    }

    public void dismissProgress() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    /**
     * What the page's JS asks of it: call() moves the flow on; onBack() (the weex "back" call,
     * made off the UI thread) goes back as the back key does.
     */
    public abstract class JsCallback {
        public abstract void call();

        public void onBack() {
            runOnUiThread(() -> onBackPressed());
        }
    }
}
