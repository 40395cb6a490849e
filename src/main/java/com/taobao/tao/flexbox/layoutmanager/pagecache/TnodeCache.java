/*
 * Caches whole root TNode trees under their page cache key so a preloaded page can be handed over.
 * putRootTnodeCache climbs to the root and stores it only when it has a VNode, page info and a
 * non-empty key. popTnodeCache removes the entry as it reads it, so each cached tree is returned
 * at most once.
 */
package com.taobao.tao.flexbox.layoutmanager.pagecache;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.util.UrlUtil;

/**
 * Tnode的缓存部分
 */

public class TnodeCache {
	/**
	 * At most five roots; adding a sixth evicts the least recently used.
	 */
	private static LruCache<String, TNode> vTNodeLruCache = new LruCache<String, TNode>(5);

	public static void putRootTnodeCache(TNode tnode){
		TNode rootTNode = PageCacheUtil.getRootTNode(tnode);
		// An empty or null key from getPageCacheKey means nothing is stored.
		if(rootTNode != null && rootTNode.getVNode() != null && rootTNode.getPageInfo() != null) {
			String url = PageCacheManager.getPageCacheKey(rootTNode);
			if(!TextUtils.isEmpty(url)) {
				putRootTnodeCache(url, rootTNode);
			}
		}

	}

	// 找到url对应的Tnode，同时把它从缓存中移除。
	public static TNode popTnodeCache(String url){
		synchronized(vTNodeLruCache) {
			url = UrlUtil.getFormatUrl(url);
			TNode tnode = vTNodeLruCache.get(url);
			vTNodeLruCache.remove(url);
			return tnode;
		}
	}

	private static void putRootTnodeCache(String url, TNode rootTNode) {
		synchronized(vTNodeLruCache) {
			// Normalizing here gives the same key that popTnodeCache computes from a raw URL.
			url = UrlUtil.getFormatUrl(url);
			vTNodeLruCache.put(url, rootTNode);
			Log.e("tnodeEngine", "Preload finish! url = " + url);
		}
	}


}
