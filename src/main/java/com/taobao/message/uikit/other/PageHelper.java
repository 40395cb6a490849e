/*
 * Opens pages from an activity that is held only weakly, either by starting a raw Intent or by
 * routing a URI through Nav, and then applies an optional transition animation. close finishes the
 * held activity.
 */
package com.taobao.message.uikit.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.AnimRes;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.util.Env;

import java.lang.ref.WeakReference;

public class PageHelper implements PageHandler {
    /**
     * A weak reference, so the helper does not keep a destroyed activity alive.
     */
    private final WeakReference<Activity> mActivityRef;
    @AnimRes
    private static int enterAnimRes = -1;
    @AnimRes
    private static int exitAnimRes = -1;
    @AnimRes
    private int mEnterAnimRes = enterAnimRes;
    @AnimRes
    private int mExitAnimRes = exitAnimRes;

    public PageHelper(Activity activity) {
        mActivityRef = new WeakReference(activity);
    }

    @Override
    public void open(PageInfo pageInfo, String source) {
        Activity activity = mActivityRef.get();
        if (activity == null) {
            // If the referenced activity has been collected, the current activity from Env is used
            // instead.
            activity = Env.getCurrentActivity();
        }
        if (activity == null || pageInfo == null) {
            return;
        }
        if (pageInfo.type == PageInfo.TYPE_INTENT) {
            if (pageInfo.bundle != null) {
                // The bundle is merged into the intent's extras; this branch assumes intent is
                // non-null.
                pageInfo.intent.putExtras(pageInfo.bundle);
            }
            if (pageInfo.isRequest) {
                activity.startActivityForResult(pageInfo.intent, pageInfo.requestCode);
            } else {
                activity.startActivity(pageInfo.intent);
            }
        } else {
            // Every non-intent type, including TYPE_FIX_URI, takes this route. The caller's bundle
            // is changed, or one is created, so the source tag can be added.
            if (pageInfo.bundle == null) {
                pageInfo.bundle = new Bundle();
            }
            pageInfo.bundle.putString("__mp_source", "chat");
            Nav nav = Nav.a(activity).b(pageInfo.bundle).c();
            if (pageInfo.isRequest) {
                // The request code is passed only when setRequest was called.
                nav.b(pageInfo.requestCode);
            }
            nav.a(pageInfo.uri);
        }
        // This runs after the start call, which is when an activity transition can be overridden.
        if (pageInfo.isUseBaseAnim) {
            if (pageInfo.isUseDefaultBaseAnim) {
                overridePendingTransition(activity, mEnterAnimRes, mExitAnimRes);
            } else {
                overridePendingTransition(activity, pageInfo.enterAnimRes, pageInfo.exitAnimRes);
            }
        }
    }

    private void overridePendingTransition(Activity activity, @AnimRes int enterAnimRes, @AnimRes int exitAnimRes) {
        // Both ids must be non-negative, so the -1 defaults disable the override, while 0 means no
        // animation.
        if (enterAnimRes >= 0 && exitAnimRes >= 0) {
            activity.overridePendingTransition(enterAnimRes > 0 ? enterAnimRes : 0, exitAnimRes > 0 ? exitAnimRes : 0);
        }
    }

    /**
     * 关闭当前Activity
     */
    @Override
    public void close(String source) {
        // Unlike open, there is no fallback to the current activity, and source is ignored.
        Activity activity = mActivityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
