/*
 * Native group node that holds child elements.
 */
package com.taobao.taopai.stage;

public class GroupElement extends Element
{

    @Override
    long createHandle() {
        return nInitialize();
    }

    /**
     * Only unlinks children, last first, without disposing them; each detached child still owns
     * its native handle and must be disposed separately.
     */
    public void detachAllChildren()
    {
        for (;;) {
            Element child = getLastChild();
            if (null == child) break;
            removeChild(child);
        }
    }

    @Deprecated
    public void addChild(Element element)
    {
        appendChild(element);
    }

    private static native long nInitialize();
}
