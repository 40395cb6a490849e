/*
 * Tree-node interface for child append, insert, remove and replace, for shallow or deep cloning,
 * and for moving to the parent, the first or last child, the next sibling or the child list.
 */
package com.taobao.tixel.dom;

import android.support.annotation.NonNull;

public interface Node2 {

    void appendChild(@NonNull Node2 newChild);

    Node2 cloneNode(boolean deep);


    void removeChild(@NonNull Node2 child);

    Node2 insertBefore(Node2 newChild, Node2 refChild);

    Node2 replaceChild(@NonNull Node2 replacement, @NonNull Node2 current);

    Node2 getNextSibling();

    Node2 getParentNode();

    DomNodeList<? extends Node2> getChildNodes();

    Node2 getFirstChild();

    Node2 getLastChild();

    boolean hasChildNodes();

}
