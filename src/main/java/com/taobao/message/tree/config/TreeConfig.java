package com.taobao.message.tree.config;

import java.io.Serializable;
import java.util.List;

/**
 * A tree's "config" in the tree config: sourceList names the node types whose sources feed the tree.
 */
public class TreeConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<String> sourceList;
}
