// Stand-in for the URL router SDK (com.taobao.android.nav.Nav): routes a URL to the activity of this
// app whose manifest intent filter takes it (ACTION_VIEW with the URI, limited to the app's package).
// toUri answers false when the URL is empty or nothing in the app handles it. The callers use both
// the named form (from/toUri) and the short one (a/b).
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
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!extras.isEmpty()) {
            intent.putExtras(extras);
        }
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Log.w(TAG, "no activity handles " + uri);
            return false;
        }
        try {
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity handles " + uri, e);
            return false;
        }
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

    /** Same as {@link #a(int)}. */
    public Nav forResult(int requestCode) {
        return a(requestCode);
    }

    /** Same as {@link #with(android.os.Bundle)}. */
    public Nav withExtras(android.os.Bundle bundle) {
        return with(bundle);
    }
}
