// Stand-in for the TNode engine's node (com.taobao.tao.flexbox.layoutmanager.core.TNode; the engine core and its
// node tree are not in the tree): plain, a node of a page nothing renders.
package com.taobao.tao.flexbox.layoutmanager.core;

public class TNode {
}
