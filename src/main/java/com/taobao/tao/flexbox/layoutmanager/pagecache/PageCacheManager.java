/*
 * Routes page-cache calls to EngineCache, VnodeCache and TnodeCache, and derives the cache key for
 * a node. The key is the renderUrl of the page info on the node's root, so every node in one page
 * tree maps to the same entry.
 */
package com.taobao.tao.flexbox.layoutmanager.pagecache;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.core.VNode;

/**
 * 模板缓存部分
 */
public class PageCacheManager {

	public static TNodeEngine popEngineCache(String url){
		return EngineCache.popEngineCache(url);
	}

	public static void putPageVnodeCache(TNode tNode){
		VnodeCache.putRootVnodeCache(tNode);
	}

	public static VNode getPageVnodeCache(String url){
		return VnodeCache.getVnodeCache(url);
	}

	public static void putPageTnodeCache(TNode tNode){
		TnodeCache.putRootTnodeCache(tNode);
	}
	public static TNode popPageTnodeCache(String url){
		return TnodeCache.popTnodeCache(url);
	}

	/**
	 * Returns null when the node, its root or the root's page info is missing; the put methods in
	 * VnodeCache and TnodeCache then store nothing.
	 */
	public static String getPageCacheKey(TNode tnode){
		if(tnode == null){
			return null;
		}
		TNode rootTNode = PageCacheUtil.getRootTNode(tnode);
		if(rootTNode == null){
			return null;
		}
		if(rootTNode.getPageInfo() == null){
			return null;
		}
		return rootTNode.getPageInfo().renderUrl;
	}
}
