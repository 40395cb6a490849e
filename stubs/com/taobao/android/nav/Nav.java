// Stand-in for the URL router SDK (com.taobao.android.nav.Nav): routes a URL to the activity of this
// app whose manifest intent filter takes it (ACTION_VIEW with the URI, limited to the app's package).
// An http(s) URL that no activity of the app takes opens in the browser stand-in (BrowserActivity, started by name).
// toUri answers false when the URL is empty or nothing handles it. The callers use both
// the named form (from/toUri) and the short one (a/b). Registered preprocessors and prior hookers run
// before the lookup; when no activity takes a URL that is not http(s), the registered exception handler answers.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class Nav {
    private static final String TAG = "Nav";
    private final Context context;
    private final android.os.Bundle extras = new android.os.Bundle();

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** Same as {@link #from(Context)}. */
    public static Nav a(Context context) {
        return from(context);
    }

    /** Extras the started activity gets with the URL. */
    public Nav with(android.os.Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public boolean toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return toUri(Uri.parse(url.trim()));
    }

    public boolean toUri(Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = newIntent(uri);
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!preprocess(intent)) {
            return false;
        }
        // A prior hooker that answers false has taken the navigation over (it counts as done).
        for (NavHooker hooker : sPriorHookers) {
            boolean goOn = hooker instanceof NavHookerExt
                    ? ((NavHookerExt) hooker).hook(context, this, intent) : hooker.hook(context, intent);
            if (!goOn) {
                return true;
            }
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (!"http".equalsIgnoreCase(intent.getScheme()) && !"https".equalsIgnoreCase(intent.getScheme())) {
                Log.w(TAG, "no activity handles " + intent.getData());
                return onException(intent, new ActivityNotFoundException("no activity handles " + intent.getData()));
            }
            // A web link that no page of the app takes opens in the browser.
            intent.setClassName(context, BrowserActivity.class.getName());
        }
        try {
            if (requestCode >= 0 && fragment != null) {
                fragment.startActivityForResult(intent, requestCode, options);
            } else if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
            if (context instanceof Activity && (sEnterAnim != 0 || sExitAnim != 0)) {
                ((Activity) context).overridePendingTransition(sEnterAnim, sExitAnim);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity handles " + intent.getData(), e);
            return onException(intent, e);
        }
    }

    /** The intent toUri would start for the URL (ACTION_VIEW in this app's package, with the extras, after the
     *  registered preprocessors' rewrites), for the caller to start. */
    public Intent intentForUri(String url) {
        Intent intent = newIntent(Uri.parse(url));
        preprocess(intent);
        return intent;
    }

    private Intent newIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!extras.isEmpty()) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Registered preprocessors may rewrite the intent; one that answers false stops the navigation (false). */
    private static boolean preprocess(Intent intent) {
        for (NavPreprocessor preprocessor : sPreprocessors) {
            if (!preprocessor.beforeNavTo(intent)) {
                return false;
            }
        }
        return true;
    }

    /** Same as {@link #intentForUri(String)}. */
    public Intent c(String url) {
        return intentForUri(url);
    }

    private android.support.v4.app.Fragment fragment;

    /** Starts for a result from this fragment, so that its onActivityResult gets the result. */
    public Nav a(android.support.v4.app.Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /** Same as {@link #toUri(Uri)}. */
    public boolean a(Uri uri) {
        return toUri(uri);
    }

    /** Same as {@link #toUri(String)}. */
    public boolean b(String url) {
        return toUri(url);
    }

    /** The router's switch that WelcomeNavProcessor waits on; this router runs no processors: off. */
    public static boolean g() {
        return false;
    }

    private int requestCode = -1;
    private int flags;

    /** Same as {@link #with(android.os.Bundle)}. */
    public Nav b(android.os.Bundle bundle) {
        return with(bundle);
    }

    /** Starts the activity for a result with this request code (from an Activity only). */
    public Nav a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Intent flags added to the started activity's intent. */
    public Nav b(int flags) {
        this.flags |= flags;
        return this;
    }

    /** A no-argument switch of the router's set-up chain (page transition or pre-processing); this router has neither, so it only hands the chain on. */
    public Nav c() {
        return this;
    }

    private static final java.util.List<NavPreprocessor> sPreprocessors = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final java.util.List<NavHooker> sPriorHookers = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final java.util.List<Integer> sPriorHookerPriorities = new java.util.ArrayList<>();
    private static NavExceptionHandler sExceptionHandler;
    private static int sEnterAnim;
    private static int sExitAnim;

    /** Rewrites a navigation's intent before it starts; false stops the navigation. */
    public interface NavPreprocessor {
        boolean beforeNavTo(Intent intent);
    }

    /** Runs before the activity is looked up; false means the hooker has taken the navigation over. */
    public interface NavHooker {
        boolean hook(Context context, Intent intent);
    }

    /** A hooker that is also given the navigation itself. */
    public interface NavHookerExt extends NavHooker {
        boolean hook(Context context, Nav nav, Intent intent);
    }

    /** Told when no activity takes a navigation; its answer is the navigation's result. */
    public interface NavExceptionHandler {
        boolean onException(Intent intent, Exception e);
    }

    /** Animations of the page transition after a navigation started from an activity. */
    public static void setTransition(int enterAnim, int exitAnim) {
        sEnterAnim = enterAnim;
        sExitAnim = exitAnim;
    }

    /** Preprocessors run in the order they were registered. */
    public static void registerPreprocessor(NavPreprocessor preprocessor) {
        if (preprocessor != null) {
            sPreprocessors.add(preprocessor);
        }
    }

    /** Prior hookers run highest priority first. */
    public static synchronized void registerPriorHooker(NavHooker hooker, int priority) {
        if (hooker == null) {
            return;
        }
        int i = 0;
        while (i < sPriorHookerPriorities.size() && sPriorHookerPriorities.get(i) >= priority) {
            i++;
        }
        sPriorHookerPriorities.add(i, priority);
        sPriorHookers.add(i, hooker);
    }

    public static void setExceptionHandler(NavExceptionHandler handler) {
        sExceptionHandler = handler;
    }

    private static boolean onException(Intent intent, Exception e) {
        NavExceptionHandler handler = sExceptionHandler;
        return handler != null && handler.onException(intent, e);
    }

    /** Same as {@link #a(android.support.v4.app.Fragment)}. */
    public Nav withFragment(android.support.v4.app.Fragment fragment) {
        return a(fragment);
    }

    /** Same as {@link #a(int)}. */
    public Nav forResult(int requestCode) {
        return a(requestCode);
    }

    /** Same as {@link #with(android.os.Bundle)}. */
    public Nav withExtras(android.os.Bundle bundle) {
        return with(bundle);
    }

    private android.os.Bundle options;

    /** Options of the start (ActivityOptions' bundle) handed to startActivity with the intent. */
    public Nav a(android.os.Bundle options) {
        this.options = options;
        return this;
    }
}
