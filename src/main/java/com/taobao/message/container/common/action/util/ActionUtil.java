/*
 * Splits an action URL into a key and data. The key is the URL rebuilt from scheme, authority,
 * path and fragment with the query dropped; the data is a map of its non-empty query parameters.
 * The String overloads return null for null or empty text, and the Uri overloads return null for a
 * null Uri.
 */
package com.taobao.message.container.common.action.util;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActionUtil {

    @Nullable
    public static String getKey(String url){
        if(!TextUtils.isEmpty(url)){
             return getKey(Uri.parse(url));
        }
        return null;
    }

    @Nullable
    public static String getKey(Uri uri){
        if(uri != null){
            return getUrlWithoutParameters(uri).toString();
        }
        return null;
    }

    /**
     * Unlike the Uri form, this key has no fragment, so a URL with a fragment gives a different
     * key than one built here.
     */
    public static String getKey(String scheme,String authority,String path) {
        return new Uri.Builder().scheme(scheme).authority(authority).path(path).build().toString();
    }

    @Nullable
    public static Map<String,Object> getData(String url){
        if(!TextUtils.isEmpty(url)){
            return getData(Uri.parse(url));
        }
        return null;
    }

    @Nullable
    public static Map<String,Object> getData(Uri uri){
        if(uri != null){
            Map<String,Object> data = new HashMap<String,Object>();
            Set<String> names= uri.getQueryParameterNames();
            if(names!=null && !names.isEmpty()){
                Iterator<String> iterator = names.iterator();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    String value = uri.getQueryParameter(key);
                    if(!TextUtils.isEmpty(value)){
                        data.put(key,value);
                    }
                }
            }
            return data;
        }
        return null;
    }

    private static Uri getUrlWithoutParameters(Uri uri) {
        return new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath())
                .fragment(uri.getFragment())
                .build();
    }
}
