/*
 * Resolves font family names to Typeface objects. getTypeface tries each name in order, and
 * loadFont first looks the name up in the registry; if a uri is registered there, that uri is
 * loaded by its scheme, otherwise the three generic family names map to built-in typefaces. The
 * registry and the asset cache are each locked by synchronizing on the object itself.
 */
package com.taobao.tixel.android.graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LruCache;

import com.taobao.taopai.tracking.Tracker;

import java.io.File;
import java.util.HashMap;

public class DefaultTypefaceResolver
    extends TypefaceResolver
{
    public static final String FONT_FAMILY_SANS_SERIF  = "sans-serif";
    public static final String FONT_FAMILY_SERIF       = "serif";
    public static final String FONT_FAMILY_MONOSPACE   = "monospace";

    /**
     * context object used to open asset files
     */
    private final Context context;

    private final Tracker tracker;

    /**
     * maps font family names to font file uris
     */
    @GuardedBy("{self}")
    private final HashMap<String, String> registry = new HashMap<>();

    /**
     * Holds at most 4 typefaces created from assets, keyed by asset path, so repeated lookups skip
     * createFromAsset.
     */
    @GuardedBy("{self}")
    private final LruCache<String, Typeface> assetTypefaceCache = new LruCache<>(4);

    public DefaultTypefaceResolver(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Override
    @Nullable
    public Typeface getTypeface(@NonNull String[] families) {
        // A null array yields null rather than throwing; null entries inside the array are skipped
        // below.
        if (null == families) {
            return null;
        }
        Typeface font;
        for (String family : families) {
            if (null == family) {
                continue;
            }
            font = loadFont(family);
            if (null != font) {
                return font;
            }
        }
        return null;
    }

    @Nullable
    private Typeface loadFont(@NonNull String family) {
        final String uri;
        // Only the lookup is locked; loading happens outside the lock.
        synchronized (registry) {
            uri = registry.get(family);
        }
        if (null != uri) {
            // When a registered uri fails to load, its exception is swallowed and null is returned
            // with no fall back to the built-in families, so getTypeface moves on to the next
            // name.
            try {
                return loadTypefaceByUri(uri);
            }
            catch (Exception e) {
                return null;
            }
        }
        // The match is exact and case-sensitive, for example "serif" gives Typeface.SERIF but
        // "Serif" gives null.
        switch (family) {
        case FONT_FAMILY_MONOSPACE:
            return Typeface.MONOSPACE;
        case FONT_FAMILY_SANS_SERIF:
            return Typeface.SANS_SERIF;
        case FONT_FAMILY_SERIF:
            return Typeface.SERIF;
        default:
            return null;
        }
    }

    private Typeface loadTypefaceByUri(@NonNull String uriString) throws Exception {
        Uri uri = Uri.parse(uriString);
        // A relative uri such as "fonts/a.ttf" is used as an asset path unchanged.
        if (uri.isRelative()) {
            String path = uri.getPath();
            if (null != path) {
                return loadTypefaceFromAsset(path);
            }
        }
        String scheme = uri.getScheme();
        if (null == scheme) {
            return null;
        }
        String path = uri.getPath();
        switch (scheme) {
        case "android.resource":
            return loadTypefaceFromResource(path);
        case "assets":
            if (path.startsWith(File.separator)) {
                path = path.substring(1);
            }
            return loadTypefaceFromAsset(path);
        default:
            return null;
        }
    }

    @Nullable
    private Typeface loadTypefaceFromAsset(@NonNull String path) throws Exception {
        Typeface font;
        synchronized (assetTypefaceCache) {
            if (null != (font = assetTypefaceCache.get(path))) {
                return font;
            }
        }
        // The typeface is created outside the lock, so a slow load does not block other cache
        // lookups.
        font = Typeface.createFromAsset(context.getAssets(), path);
        synchronized (assetTypefaceCache) {
            assetTypefaceCache.put(path, font);
        }
        return font;
    }

    private Typeface loadTypefaceFromResource(@NonNull String id) {
        if (id.startsWith(File.separator)) {
            id = id.substring(1);
        }
        // A non-numeric id makes parseInt throw NumberFormatException, which loadFont turns into
        // null.
        int resId = Integer.parseInt(id);
        return ResourcesCompat.getFont(context, resId);
    }
}
