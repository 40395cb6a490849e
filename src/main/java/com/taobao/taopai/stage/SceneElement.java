/*
 * Native scene root element; Stage.setScene accepts it, and addChild just delegates to
 * appendChild.
 */
package com.taobao.taopai.stage;

public class SceneElement extends Element {
    @Override
    long createHandle() {
        return nInitialize();
    }

    @Deprecated
    public void addChild(Element element)
    {
        appendChild(element);
    }

    private static native long nInitialize();
}
