/*
 * Walks a node tree in document order, starting at a given node. hasNext tests the pending node,
 * and next and advance return that node after computing its successor with followingNode. The walk
 * is not confined to the start node's subtree. When that subtree ends, it goes on through the
 * later siblings of the start node's ancestors.
 */
package com.taobao.tixel.dom;

import java.util.Iterator;

public class NodeIterator implements Iterator {

    private Node2 next;

    @Override
    public Object next() {
        return advance();
    }

    public NodeIterator(Node2 start) {
        this.next = start;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    /**
     * On an exhausted iterator the pending node is null, and followingNode throws
     * NullPointerException at getFirstChild.
     */
    public Node2 advance() {
        Node2 prev = this.next;
        next = followingNode(next);
        return prev;
    }

    // next node in document order: first child, else the nearest following sibling up the ancestor chain
    static Node2 followingNode(Node2 n) {
        Node2 first = n.getFirstChild();
        if (first != null) {
            return first;
        }

        do {
            Node2 tmp = n.getNextSibling();
            if (null != tmp) {
                return tmp;
            }
            n = n.getParentNode();
        } while (null != n);

        return null;
    }
}
