/*
 * Declares a DOM-style tree node that can be cloned, change its children and be walked to its
 * children, next sibling and parent.
 */
package com.taobao.tixel.dom;

import android.support.annotation.NonNull;

public interface Node {

    Node cloneNode(boolean deep);

    void appendChild(@NonNull Node child);

    void removeChild(@NonNull Node child);

    Node insertBefore(Node newChild, Node refChild);

    Node replaceChild(@NonNull Node newChild, @NonNull Node oldChild);

    Node getFirstChild();

    Node getLastChild();

    Node getNextSibling();

    Node getParentNode();

    NodeList<? extends Node> getChildNodes();

    boolean hasChildNodes();
}
