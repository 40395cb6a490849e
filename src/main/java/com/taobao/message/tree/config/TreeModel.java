/*
 * Data holder that fastjson fills from one element of the tree config array; ConfigHelper matches
 * entries by treeId and hands the other fields to Tree.build.
 */
package com.taobao.message.tree.config;

import android.support.annotation.Keep;

import com.taobao.message.tree.core.model.ComputedDefault;
import com.taobao.message.tree.core.model.NodeImpl;

import java.io.Serializable;
import java.util.List;

@Keep
class TreeModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String treeId;
    public String treeVersion;
    public TreeConfig config;
    public List<NodeImpl> nodeList;
    public List<ComputedDefault> computedDefaultList;

}
