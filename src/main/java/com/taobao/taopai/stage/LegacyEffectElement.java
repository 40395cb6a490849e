/*
 * Native element whose effect is chosen by an integer id passed straight to the native side.
 */
package com.taobao.taopai.stage;

public class LegacyEffectElement extends Element
{
    @Override
    long createHandle() {
        return nInitialize();
    }

    public void setEffect(int left)
    {
        nSetEffect(handle, left);
    }

    private static native long nInitialize();

    private static native void nSetEffect(long handle, int id);

}
