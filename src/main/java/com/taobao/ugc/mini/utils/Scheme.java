/*
 * HTTP and HTTPS schemes, each testing whether a URI starts with its prefix regardless of letter
 * case.
 */
package com.taobao.ugc.mini.utils;

import android.text.TextUtils;

import java.util.Locale;

public enum Scheme {
	
    HTTP("http"), HTTPS("https");
    private String uriPrefix;

    Scheme(String scheme) {
        uriPrefix = scheme + "://";
    }

    public boolean belongsTo(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
    }

    public static boolean isNetworkScheme(String uri) {
        return HTTP.belongsTo(uri) || HTTPS.belongsTo(uri);
    }
}
