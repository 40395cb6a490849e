/*
 * Interface with one getter that supplies a DomDocument to its caller.
 */
package com.taobao.tixel.api.effect.control;

import com.taobao.tixel.dom.DomDocument;

public interface DocumentProvider {
    DomDocument getDocument();
}
