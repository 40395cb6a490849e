package com.taobao.taopai.business;

import android.support.v7.app.AppCompatActivity;

import com.taobao.taopai.business.view.dialog.LoadingDialog;

/**
 * Base of the taopai pages: whether the device passed the recorder check, the callback through
 * which a web page hosted by the page moves the flow on or goes back, and the page's loading dialog.
 */
public class ShareBaseActivity extends AppCompatActivity {

    protected boolean supported;

    public JsCallback jsCallback;

    /**
     * Set by the page; call() moves the flow to the next page, onBack() leaves this page as the
     * back key does (posted to the main thread: the web module calls it from its own thread).
     */
    public abstract class JsCallback {
        public abstract void call();

        public void onBack() {
            runOnUiThread(ShareBaseActivity.this::onBackPressed);
        }
    }

    private LoadingDialog loadingDialog;

    /** Shows the loading dialog; not while the page is finishing. */
    public void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
