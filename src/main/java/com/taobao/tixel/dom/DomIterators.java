/*
 * Wraps a start node in a NodeIterator that walks nodes in document order from that node.
 */
package com.taobao.tixel.dom;

import java.util.Iterator;

public class DomIterators {
    public static Iterator<Node2> iterator(Node2 start) {
        return new NodeIterator(start);
    }
}
