package com.taobao.message.chat.util;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** The query parameters of a page url. */
public class UriUtil {

    /** Each query parameter of uri as a string of the bundle; an empty bundle for no uri. */
    public static Bundle getQueryParameterFromUri(Uri uri) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : collectQueryParameterFromUri(uri).entrySet()) {
            bundle.putString(e.getKey(), (String) e.getValue());
        }
        return bundle;
    }

    /** Each query parameter of uri (its first value); an empty map for no uri or an opaque one. */
    public static Map<String, Object> collectQueryParameterFromUri(Uri uri) {
        Map<String, Object> params = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
