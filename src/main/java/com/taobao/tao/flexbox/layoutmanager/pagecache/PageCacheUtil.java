/*
 * Finds the root of a TNode tree by following getParent links upward.
 */
package com.taobao.tao.flexbox.layoutmanager.pagecache;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;

/**
 * tcache的工具类
 */
public class PageCacheUtil {

	// 从下向上找到rootTnode。
	public static TNode getRootTNode(TNode tnode){
		if(tnode == null){
			return tnode;
		}
		TNode parent = tnode.getParent();
		if(parent == null){
			return tnode;
		}
		else {
			// Recursion depth equals the node's depth in the tree; a null input returns null and a
			// node without a parent returns itself.
			return getRootTNode(parent);
		}
	}

}
