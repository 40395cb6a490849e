/*
 * Base activity that forwards its lifecycle callbacks to a PageProxy made in onCreate, and lets
 * that proxy call back into the activity. The proxy holds the activity only weakly. It asks the
 * activity whether login is required, when to load and when it is ready, and reads the Uri and
 * extras of its intent. Subclasses supply onReady and may override isOnCreateOnLoad and
 * isLoginRequired. finish hides the soft keyboard before closing.
 */
package com.taobao.live4anchor.push.message;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.message.chat.page.base.PageProxy;

import java.lang.ref.WeakReference;

/**
 * A base activity
 */

public abstract class MessageBaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate; the other lifecycle methods call it without a null check, so they
     * depend on onCreate having run first.
     */
    private PageProxy mProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProxy = new ActivityPageProxy(this);
        mProxy.onCreate();


    }

    @Override
    protected void onResume() {
        // Each callback calls super first and then the proxy, so the proxy sees the activity after
        // the framework has updated it.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the page through the overridden finish below, which also hides the
                // keyboard.
                finish();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public String getIdentifier() {
        // Null until onCreate has created the proxy.
        return mProxy != null ? mProxy.getIdentifier() : null;
    }

    /**
     * 标记需要刷新
     */
    public void setNeedRefresh(boolean needRefresh) {
        if (mProxy != null) {
            mProxy.setNeedRefresh(needRefresh);
        }
    }

    /**
     * 是否需要刷新
     */
    public boolean getNeedRefresh() {
        // False while no proxy exists.
        return mProxy != null && mProxy.getNeedRefresh();
    }

    @Override
    public void finish() {
        // Any error while hiding the keyboard is swallowed, so super.finish still runs.
        try {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        } catch (Throwable e) {

        }
        super.finish();
    }

    /**
     * When ready, the page will be notified
     */
    protected abstract void onReady();

    /**
     * Whether to finish Oncreate Onload. Default is false.
     */
    protected boolean isOnCreateOnLoad() {
        return false;
    }

    /**
     * If you need to force login.Default does not need to force login
     */
    public boolean isLoginRequired() {
        return false;
    }

    private static class ActivityPageProxy extends PageProxy {
        /**
         * The weak reference lets the activity be collected even if the proxy lives longer; each
         * method checks for null and then does nothing or returns false or an empty value.
         */
        private WeakReference<MessageBaseActivity> activityRef;

        public ActivityPageProxy(MessageBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void finish() {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
        }

        @Override
        public boolean isFinishing() {
            return activityRef.get() != null ? activityRef.get().isFinishing() : false;
        }

        @Override
        public boolean isLoginRequired() {
            return activityRef.get() != null ? activityRef.get().isLoginRequired() : false;
        }

        @Override
        public boolean isOnCreateOnLoad() {
            return activityRef.get() != null ? activityRef.get().isOnCreateOnLoad() : false;
        }

        @Override
        public void onReady() {
            if (activityRef.get() != null) {
                activityRef.get().onReady();
            }
        }

        @NonNull
        @Override
        public Uri getUri() {
            // Falls back to an empty Uri when the activity is gone, has no intent or the intent
            // has no data, so the @NonNull promise holds.
            if (activityRef.get() != null
                    && activityRef.get().getIntent() != null
                    && activityRef.get().getIntent().getData() != null) {
                return activityRef.get().getIntent().getData();
            } else {
                return new Uri.Builder().build();
            }
        }

        @NonNull
        @Override
        public Bundle getBundle() {
            // Same fallback as getUri, but it returns a new empty Bundle when no extras are
            // available.
            if (activityRef.get() != null
                    && activityRef.get().getIntent() != null
                    && activityRef.get().getIntent().getExtras() != null) {
                return activityRef.get().getIntent().getExtras();
            } else {
                return new Bundle();
            }
        }
    }
}
