/*
 * Base activity that forwards each lifecycle callback to a PageProxy made in onCreate, always
 * after running the framework's own handler. The proxy reaches back into the activity through a
 * weak reference to finish it, read its login and on-create-on-load flags, call the subclass's
 * onReady, and read the launching intent's data URI and extras. Subclasses implement onReady and
 * may override isLoginRequired and isOnCreateOnLoad, both false by default. finish hides the soft
 * keyboard before closing, and the toolbar home item finishes the page.
 */
package com.taobao.message.ui.container.precompile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.message.chat.page.base.PageProxy;
import com.taobao.message.kit.util.MessageLog;

import java.lang.ref.WeakReference;

public abstract class MessageBaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the accessors below check it for null so they can be called before
     * onCreate, answering null or false instead of failing.
     */
    private PageProxy mProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so the proxy exists before onStart, onResume and the other
        // forwards run; each forward calls super first, then the proxy.
        mProxy = new DefaultPageProxy(this);
        mProxy.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mProxy.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProxy.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mProxy.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.onDestroy();
    }

    /**
     * Subclasses put page setup here; DefaultPageProxy.onReady invokes it while the activity is
     * still referenced.
     */
    protected abstract void onReady();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button closes the page through finish, so the keyboard is hidden too, and
            // the event reports false instead of reaching the superclass handler.
            case android.R.id.home:
                finish();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public String getIdentifier() {
        if (mProxy != null) {
            return mProxy.getIdentifier();
        } else {
            return null;
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        if (mProxy != null) {
            mProxy.setNeedRefresh(needRefresh);
        }
    }

    public boolean getNeedRefresh() {
        if (mProxy != null) {
            return mProxy.getNeedRefresh();
        } else {
            return false;
        }
    }

    @Override
    public void finish() {
        // 关闭页面前主动隐藏软键盘
        try {
            // Any failure here, such as a missing input method service, is swallowed so that
            // super.finish still runs.
            final View decorView = getWindow().getDecorView();
            if (decorView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        } catch (Throwable ex) {// never outter throw ex
        }
        super.finish();
    }

    public boolean isLoginRequired() {
        return false;
    }

    /**
     * whether call onCreate logic when doLoad
     */
    protected boolean isOnCreateOnLoad() {
        return false;
    }

    /**
     * Static and holding only a weak reference, so the proxy does not keep the activity alive;
     * once the reference is cleared, boolean queries answer false and actions do nothing.
     */
    private static class DefaultPageProxy extends PageProxy {

        private WeakReference<MessageBaseActivity> self;

        public DefaultPageProxy(MessageBaseActivity self) {
            this.self = new WeakReference<MessageBaseActivity>(self);
        }
        @Override
        public void finish() {
            if (self.get() != null) {
                self.get().finish();
            }
        }

        @Override
        public boolean isFinishing() {
            return self.get() != null && self.get().isFinishing();
        }

        @Override
        public boolean isLoginRequired() {
            return self.get() != null && self.get().isLoginRequired();
        }

        @Override
        public boolean isOnCreateOnLoad() {
            return self.get() != null && self.get().isOnCreateOnLoad();
        }

        @Override
        public void onReady() {
            if (self.get() != null) {
                self.get().onReady();
            }
        }

        @Override
        public Uri getUri() {
            // Falls back to an empty Uri rather than null when the activity, its intent or the
            // intent data is gone.
            if (self.get() != null && self.get().getIntent() != null && self.get().getIntent().getData() != null) {
                return self.get().getIntent().getData();
            } else {
                return new Uri.Builder().build();
            }
        }

        @Override
        public Bundle getBundle() {

            // Reads the extras once as a probe for an exception, which is also thrown when
            // self.get() is null; on any exception it logs, finishes the activity if it is still
            // referenced, and returns an empty Bundle.
            try {
                Intent intt = self.get().getIntent();
                intt.getExtras();
            } catch (Exception e) {
                MessageLog.e("MSG BaseActivity", "getExtras error");
                MessageBaseActivity activity = self.get();
                if (activity != null) {
                    activity.finish();
                }
                return new Bundle();
            }
            // Callers always get a Bundle, empty when the extras are missing or unreadable or the
            // activity has been released.
            if (self.get() != null && 
                    self.get().getIntent() != null && 
                    self.get().getIntent().getExtras() != null) {
                return self.get().getIntent().getExtras();
            } else {
                return new Bundle();
            }
        }

    }
}
