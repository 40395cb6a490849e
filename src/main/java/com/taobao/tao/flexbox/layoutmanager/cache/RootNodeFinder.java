/*
 * Follows parent links recursively up to the node that has no parent; a null input yields null.
 */
package com.taobao.tao.flexbox.layoutmanager.cache;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;

public class RootNodeFinder
{
	public static TNode findRoot(TNode node)
	{
		if (node == null)
		{
			return node;
		}
		if (node.getParent() == null)
		{
			return node;
		}
		return findRoot(node.getParent());
	}
}
