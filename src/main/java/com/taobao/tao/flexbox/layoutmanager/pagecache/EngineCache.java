/*
 * Keeps prepared TNodeEngine objects in a shared LRU cache keyed by URL, plus a set of URLs marked
 * as not needing preload. Every method first normalizes the URL through UrlUtil.getFormatUrl, so
 * callers may pass raw URLs and still hit the same key. Each structure is guarded by synchronizing
 * on itself.
 */
package com.taobao.tao.flexbox.layoutmanager.pagecache;

import android.util.LruCache;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.util.UrlUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 模板缓存部分
 */
public class EngineCache {
	/**
	 * Holds at most five engines; putting a sixth evicts the least recently used one.
	 */
	private static LruCache<String, TNodeEngine> vEngineLruCache = new LruCache<String, TNodeEngine>(5);
	/**
	 * 30 is only the initial capacity; this class only adds to the set, so a URL once marked stays
	 * marked.
	 */
	private static Set<String> vNoNeedEngineCacheFlag = new HashSet<String>(30);

	// 清除URL对应的模板
	public static void removeEngineCache(String url){
		synchronized(vEngineLruCache) {
			url = UrlUtil.getFormatUrl(url);
			vEngineLruCache.remove(url);
		}
	}

	// 找到URL对应的模板，并把它从cache中删除。
	public static TNodeEngine popEngineCache(String url){
		synchronized(vEngineLruCache) {
			url = UrlUtil.getFormatUrl(url);
			// The get and remove run under one lock, so two callers popping the same URL cannot
			// both receive the engine; a missing key yields null.
			TNodeEngine engine = vEngineLruCache.get(url);
			vEngineLruCache.remove(url);
			return engine;
		}
	}

	// 保存模板
	public static void putEngineCache(String url, TNodeEngine engine) {
		synchronized(vEngineLruCache) {
			url = UrlUtil.getFormatUrl(url);
			vEngineLruCache.put(url, engine);
		}
	}

	// 这个URL对应的模板，不需要缓存
	public static void setNoNeedPreload(String url){
		synchronized(vNoNeedEngineCacheFlag) {
			url = UrlUtil.getFormatUrl(url);
			vNoNeedEngineCacheFlag.add(url);
		}
	}

	// 这个URL对应的模板，是否需要缓存
	public static boolean needPreload(String url){
		synchronized(vNoNeedEngineCacheFlag) {
			url = UrlUtil.getFormatUrl(url);
			// A URL counts as needing preload unless setNoNeedPreload was called for its
			// normalized form.
			if (vNoNeedEngineCacheFlag.contains(url)) {
				return false;
			} else {
				return true;
			}
		}
	}
}
