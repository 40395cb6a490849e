/*
 * Maps up to 50 http or https URLs to replacement strings that are not network URLs, evicting the
 * least recently used entry. The cache is one static map for the whole process. Lookups return the
 * cached replacement if one exists, or else the key unchanged.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class TribeFtsproxyCache {
	private static LruCache<String, String> map = new LruCache<>(50);

	public static void put(String url, String newUrl){
		// A pair is stored only when both strings are non-empty and only the first is a network
		// URL; other pairs are silently ignored.
		if (!TextUtils.isEmpty(url)
				&& !TextUtils.isEmpty(newUrl)
				&& URLUtil.isNetworkUrl(url)
				&& !URLUtil.isNetworkUrl(newUrl)) {
			map.put(url, newUrl);
		}
	}

	public static String get(String key){
		if (!TextUtils.isEmpty(key) && URLUtil.isNetworkUrl(key)){
			String newUrl = map.get(key);
			if (TextUtils.isEmpty(newUrl)) {
				return key;
			} else {
				return newUrl;
			}
		}
		// Empty keys and keys that are not network URLs are returned unchanged without a lookup.
		return key;
	}
}
