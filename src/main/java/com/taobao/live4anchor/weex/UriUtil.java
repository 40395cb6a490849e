package com.taobao.live4anchor.weex;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Completes links given without a scheme ("//host/path" or "host/path") with https.
 */
public class UriUtil {

    /** The link with https added when it has no scheme; any other link (and null) as it is. */
    public static Uri addScheme(Uri uri) {
        if (uri == null || !TextUtils.isEmpty(uri.getScheme())) {
            return uri;
        }
        String url = uri.toString();
        return Uri.parse(url.startsWith("//") ? "https:" + url : "https://" + url);
    }
}
