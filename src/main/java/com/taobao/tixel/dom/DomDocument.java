/*
 * Declares document access: its root element, creating nodes by interface type, adopting nodes,
 * and factory lookup by class.
 */
package com.taobao.tixel.dom;

public interface DomDocument {
    DomRootElement getDocumentElement();

    <T extends Node2> T createNode(Class<T> iface);

    <T extends Node2> T adoptNode(T other);

    <T> T getFactory(Class<T> clazz);
}
