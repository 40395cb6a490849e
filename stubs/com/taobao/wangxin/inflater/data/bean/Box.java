// Stand-in for the wangxin card inflater engine's view box (com.taobao.wangxin.inflater.data.bean.Box): one
// node of a card's parsed view tree; the engine's view model is not in the tree.
package com.taobao.wangxin.inflater.data.bean;

public class Box {
}
