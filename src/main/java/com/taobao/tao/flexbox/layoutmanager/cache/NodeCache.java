/*
 * Holds up to five preloaded root nodes keyed by normalized template URL. preload climbs to the
 * root and stores it only when the root has a widget, template info and a non-empty URL. take
 * hands each entry out once, under the same lock as store.
 */
package com.taobao.tao.flexbox.layoutmanager.cache;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.util.UrlUtils;

public class NodeCache
{
	private static LruCache<String, TNode> nodeCache = new LruCache<String, TNode>(5);

	public static void preload(TNode node)
	{
		TNode root = RootNodeFinder.findRoot(node);
		if (root != null && root.getWidget() != null && root.getTemplateInfo() != null)
		{
			String url = TemplateCacheFacade.getNodeUrl(root);
			if (!TextUtils.isEmpty(url))
			{
				store(url, root);
			}
		}
	}

	public static TNode take(String url)
	{
		synchronized (nodeCache)
		{
			url = UrlUtils.normalizeUrl(url);
			// A miss returns null, and the removal that follows makes a second take for the same
			// URL miss.
			TNode it = nodeCache.get(url);
			nodeCache.remove(url);
			return it;
		}
	}

	private static void store(String url, TNode o)
	{
		synchronized (nodeCache)
		{
			url = UrlUtils.normalizeUrl(url);
			nodeCache.put(url, o);
			Log.e("tnodeEngine", "Preload finish! url = " + url);
		}
	}
}
