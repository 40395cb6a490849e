package com.taobao.taopai.business;

import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.taobao.taopai.business.view.dialog.LoadingDialog;

/**
 * Base of the taopai pages: whether the device passed the recorder check, the callback through
 * which a web page hosted by the page moves the flow on or goes back, the page's toolbar and its
 * loading dialog.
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

    /** The progress dialog with the given message. */
    public void showProgress(int messageId) {
        showProgress();
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.setMessage(getString(messageId));
        }
    }

    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Takes the Toolbar toolbarId as the page's action bar and shows title in its own text view
     * titleId instead of the action bar's title.
     */
    protected void initToolbar(@IdRes int toolbarId, @IdRes int titleId, String title) {
        setSupportActionBar((Toolbar) findViewById(toolbarId));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((TextView) findViewById(titleId)).setText(title);
    }
}
