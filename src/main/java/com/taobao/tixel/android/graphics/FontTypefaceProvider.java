package com.taobao.tixel.android.graphics;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LruCache;

import com.taobao.taopai.tracking.ErrorReporter;

import java.io.File;
import java.util.HashMap;

/**
 * Resolves family names to typefaces. A name registered in typefaceNames maps to a URI; otherwise
 * only the three generic families are recognised.
 */
public class FontTypefaceProvider
    extends FontResolver
{
    private final Context context;

    private final ErrorReporter errorReporter;

    public static final String FONT_FAMILY_MONOSPACE = "monospace";

    public static final String FONT_FAMILY_SANS_SERIF = "sans-serif";

    public static final String FONT_FAMILY_SERIF = "serif";

    @GuardedBy("{self}")
    private final HashMap<String, String> typefaceNames = new HashMap<>();

    /**
     * Holds at most four typefaces loaded from assets, keyed by asset path.
     */
    @GuardedBy("{self}")
    private final LruCache<String, Typeface> typefaceCache = new LruCache<>(4);

    public FontTypefaceProvider(Context context, ErrorReporter errorReporter) {
        this.context = context;
        this.errorReporter = errorReporter;
    }

    @Override
    public Typeface resolve(String[] text) {
        if (null == text) {
            return null;
        }
        // Names are tried in order, and the first one that resolves wins. Null entries are
        // skipped.
        for (String name : text) {
            if (null != name) {
                Typeface typeface = findTypefaceByName(name);
                if (null != typeface) {
                    return typeface;
                }
            }
        }
        return null;
    }

    @Nullable
    private Typeface findTypefaceByName(@NonNull String family) {
        String uri = null;
        synchronized (typefaceNames) {
            uri = typefaceNames.get(family);
        }
        if (null != uri) {
            // Any failure to load a registered URI yields null. It does not fall through to the
            // generic families.
            try {
                return loadFromUri(uri);
            } catch (Exception e) {
                return null;
            }
        }

        switch (family) {
        case FONT_FAMILY_MONOSPACE:
            return Typeface.MONOSPACE;
        case FONT_FAMILY_SANS_SERIF:
            return Typeface.SANS_SERIF;
        case FONT_FAMILY_SERIF:
            return Typeface.SERIF;
        }
        return null;
    }

    private Typeface loadFromUri(@NonNull String uriString) throws Exception {
        Uri uri = Uri.parse(uriString);
        // A relative URI is read as a plain asset path.
        if (uri.isRelative()) {
            String path = uri.getPath();
            if (null != path) {
                return loadFromAssets(path);
            } else {
                return null;
            }
        }
        String scheme = uri.getScheme();
        if (null == scheme) {
            return null;
        }
        String path = uri.getPath();
        switch (scheme) {
        // The path holds a numeric resource id with an optional leading separator, e.g.
        // "/2131296256".
        case ContentResolver.SCHEME_ANDROID_RESOURCE:
            return loadFromResourceId(path);
        case "assets":
            if (path.startsWith(File.separator)) {
                path = path.substring(1);
            }
            return loadFromAssets(path);
        default:
            return null;
        }
    }

    @Nullable
    private Typeface loadFromAssets(@NonNull String path) throws Exception {
        // The lock is not held while the font loads, so two threads may both load the same path;
        // the later put replaces the earlier one.
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(path);
            if (null != typeface) {
                return typeface;
            }
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
        synchronized (typefaceCache) {
            typefaceCache.put(path, typeface);
        }
        return typeface;
    }

    private Typeface loadFromResourceId(@NonNull String path) {
        int id = Integer.parseInt(path.startsWith(File.separator) ? path.substring(1) : path);
        return ResourcesCompat.getFont(context, id);
    }
}
