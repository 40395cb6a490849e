/*
 * Keeps up to five template contexts keyed by normalized URL, plus a blacklist set of normalized
 * URLs. Every method normalizes the URL before touching its collection, so lookups use the same
 * key form that storing did. The cache and the blacklist are guarded by separate locks.
 */
package com.taobao.tao.flexbox.layoutmanager.cache;

import android.util.LruCache;

import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;
import com.taobao.tao.flexbox.layoutmanager.util.UrlUtils;

import java.util.HashSet;
import java.util.Set;

public class TemplateCache
{
	private static LruCache<String, AppContext2> templateCache = new LruCache<String, AppContext2>(5);
	private static Set<String> blacklist = new HashSet<String>(30);

	public static void remove(String url)
	{
		synchronized (templateCache)
		{
			url = UrlUtils.normalizeUrl(url);
			templateCache.remove(url);
		}
	}

	/**
	 * Getting and then removing makes each stored template single-use; a miss returns null.
	 */
	public static AppContext2 pop(String url)
	{
		synchronized (templateCache)
		{
			url = UrlUtils.normalizeUrl(url);
			AppContext2 temp = templateCache.get(url);
			templateCache.remove(url);
			return temp;
		}
	}

	public static void put(String url, AppContext2 template)
	{
		synchronized (templateCache)
		{
			url = UrlUtils.normalizeUrl(url);
			templateCache.put(url, template);
		}
	}

	public static void addToBlacklist(String url)
	{
	    synchronized (blacklist)
        {
            url = UrlUtils.normalizeUrl(url);
            blacklist.add(url);
        }
	}

	/**
	 * Returns true unless the normalized URL was added through addToBlacklist; no method here
	 * removes blacklist entries.
	 */
	public static boolean isAllowed(String url)
	{
		synchronized (blacklist)
		{
			url = UrlUtils.normalizeUrl(url);
			return !blacklist.contains(url);
		}
	}
}
