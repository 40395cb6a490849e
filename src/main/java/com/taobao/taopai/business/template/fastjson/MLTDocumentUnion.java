/*
 * Turns a template read from JSON into a document. It copies version, frame rate (25 when the JSON
 * omits it) and config, then builds and links the producers.
 */
package com.taobao.taopai.business.template.fastjson;

import android.support.annotation.Keep;

import com.taobao.taopai.business.template.mlt.MLTDocumentElement;

/**
 * A template document as read from JSON; resolve() builds the document with its producers linked.
 */
@Keep
public class MLTDocumentUnion {

    public int version;

    public MLTProducerUnion[] mlt;

    public float frameRate = 25;

    public MLTDocumentElement.Config config;

    public MLTDocumentElement resolve() throws Exception {
        MLTDocumentElement document = new MLTDocumentElement();
        document.version = version;
        document.frameRate = frameRate;
        document.config = config;
        if (mlt != null) {
            ReferenceResolver resolver = new ReferenceResolver();
            document.mlt = MLTProducerUnion.resolve(resolver, mlt);
            // Must follow the array build, because references to producers declared later are only
            // linked here. A uid that no producer carries throws.
            resolver.resolveAll();
        }
        return document;
    }
}
