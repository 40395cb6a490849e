/*
 * Caches up to five widgets taken from tree roots, keyed by the normalized URL of the root's
 * template. Unlike the node and template caches, get reads without removing, so one widget can be
 * returned to many callers.
 */
package com.taobao.tao.flexbox.layoutmanager.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.Widget;
import com.taobao.tao.flexbox.layoutmanager.util.UrlUtils;

public class WidgetCache
{
	private static LruCache<String, Widget> widgetCache = new LruCache<String, Widget>(5);

	public static void cacheWidget(TNode node)
	{
		TNode root = RootNodeFinder.findRoot(node);
		if (root != null && root.getWidget() != null && root.getTemplateInfo() != null)
		{
			if (TextUtils.equals(root.getTemplateInfo().protocol, "local"))
			{
				return; // local protocol avoid cache widget
			}
			// getNodeUrl walks to the same root again, so the key is root.getTemplateInfo().url.
			String url = TemplateCacheFacade.getNodeUrl(node);
			if (!TextUtils.isEmpty(url))
			{
				if (root.getWidget() != null)
				{
					store(url, root.getWidget());
				}
			}
		}
	}

	private static void store(String url, Widget widget)
	{
		url = UrlUtils.normalizeUrl(url);
		widgetCache.put(url, widget);
	}

	public static Widget get(String url)
	{
		url = UrlUtils.normalizeUrl(url);
		return widgetCache.get(url);
	}
}
