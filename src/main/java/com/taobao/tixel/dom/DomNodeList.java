/*
 * Indexed, iterable list of nodes: a length plus item access by position.
 */
package com.taobao.tixel.dom;

public interface DomNodeList<T extends Node2> extends Iterable<T> {
    int getLength();

    T item(int index);
}
