/*
 * Gives callers one entry point to the template, widget and node caches, forwarding each call to
 * the class that owns that cache. It also derives the cache key for any node from its root's
 * template info.
 */
package com.taobao.tao.flexbox.layoutmanager.cache;

import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.Widget;

public class TemplateCacheFacade
{
    /**
     * 模板对象缓存，取出后即从缓存中移除
     */
    public static AppContext2 getTemplate(String url)
	{
		return TemplateCache.pop(url);
	}
	
	/**
	 * widget缓存
	 */
	public static void cacheWidget(TNode node)
	{
		WidgetCache.cacheWidget(node);
	}

	public static Widget getWidget(String url)
	{
		return WidgetCache.get(url);
	}

    /**
     * 节点预加载
     */
	public static void preloadNode(TNode node)
	{
		NodeCache.preload(node);
	}

	public static TNode getNode(String url)
	{
		return NodeCache.take(url);
	}

	/**
	 * Returns null when the node, its root or the root's template info is missing; otherwise it
	 * returns the root's url as is, even if empty.
	 */
	public static String getNodeUrl(TNode node)
	{
		if (node == null)
		{
			return null;
		}
		TNode root = RootNodeFinder.findRoot(node);
		if (root == null)
		{
			return null;
		}
		if (root.getTemplateInfo() == null)
		{
			return null;
		}
		return root.getTemplateInfo().url;
	}
}
