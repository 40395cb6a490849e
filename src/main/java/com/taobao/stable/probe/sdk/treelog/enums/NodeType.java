package com.taobao.stable.probe.sdk.treelog.enums;

/** Place of a node in the tree log: the page root, a branch under it, or a leaf. */
public enum NodeType {
    Root, Branch, Leaf
}
