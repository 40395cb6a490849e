package com.taobao.tixel.dom;

/**
 * The document of a composition as its clients name it: the node tree of a {@link DomDocument}.
 */
public interface Document extends DomDocument {
}
