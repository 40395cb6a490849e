/*
 * Static helper that returns the given document's root element by calling its getDocumentElement.
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.DomRootElement;

public final /* synthetic */ class TixelDocument$_CC {
    public static DomRootElement $default$getDocumentElement(TixelDocument document) {
        return document.getDocumentElement();
    }
}
