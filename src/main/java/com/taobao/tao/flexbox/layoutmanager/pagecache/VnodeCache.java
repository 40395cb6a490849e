/*
 * Stores the VNode of a page's root TNode under the page's normalized renderUrl, skipping pages
 * whose source is "local". Unlike the other caches, reading does not remove the entry and access
 * is not synchronized.
 */
package com.taobao.tao.flexbox.layoutmanager.pagecache;

import android.text.TextUtils;
import android.util.LruCache;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.VNode;
import com.taobao.tao.flexbox.layoutmanager.util.UrlUtil;

/**
 * Vnode的缓存
 */

public class VnodeCache {
	/**
	 * At most five VNodes; the least recently used is evicted first.
	 */
	private static LruCache<String, VNode> vNodeLruCache = new LruCache<String, VNode>(5);

	// 不是local的数据，需要缓存。
	public static void putRootVnodeCache(TNode tnode){
		TNode rootTNode = PageCacheUtil.getRootTNode(tnode);
		if(rootTNode != null && rootTNode.getVNode() != null && rootTNode.getPageInfo() != null) {
			// TextUtils.equals is false for a null source, so pages without a source are still
			// cached.
			if(TextUtils.equals(rootTNode.getPageInfo().source,"local")){
				return;
			}
			// Passing the original node yields the same key as the root, since getPageCacheKey
			// climbs to the root itself.
			String url = PageCacheManager.getPageCacheKey(tnode);
            if(!TextUtils.isEmpty(url) && rootTNode.getVNode() != null) {
				putRootVnodeCache(url, rootTNode.getVNode());
			}
		}
	}

	private static void putRootVnodeCache(String url, VNode vNode){
		url = UrlUtil.getFormatUrl(url);
		vNodeLruCache.put(url, vNode);
	}

	/**
	 * Returns null when nothing is cached; the entry stays, so repeated calls return the same
	 * VNode.
	 */
	public static VNode getVnodeCache(String url){
		url = UrlUtil.getFormatUrl(url);
		VNode vNode = vNodeLruCache.get(url);
		return vNode;
	}


}
