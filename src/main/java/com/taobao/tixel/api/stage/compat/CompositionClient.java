/*
 * Exposes a Document and forwards content-change flags for it.
 */
package com.taobao.tixel.api.stage.compat;

import com.taobao.tixel.dom.Document;

public interface CompositionClient {

    void notifyContentChanged(int flags);

    Document getDocument();
}
