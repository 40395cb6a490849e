package com.taobao.tixel.dom;

/**
 * The children of a {@link Node}, in order.
 */
public interface NodeList<T extends Node> extends Iterable<T> {
    int getLength();

    /**
     * @return the child at index, or null past the end
     */
    T item(int index);
}
