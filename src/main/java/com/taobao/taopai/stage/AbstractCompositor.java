/*
 * Abstract base that joins the Composition0 and Compositor contracts. It adds factory-built
 * extensions, a realize/unrealize lifecycle and setting the canvas pixel format.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.business.session.Composition0;

public abstract class AbstractCompositor implements Composition0, Compositor {

    public static final int SUPPORTED_CONTENT_BIT_SET = 30159;

    abstract public <T extends AbstractExtension> T addExtension(final ObjectFactory1<ExtensionHost, T> factory);

    abstract public void realize();
    abstract public void unrealize();

    abstract public void setCanvasPixelFormat(final int canvasPixelFormat);

    @Override
    @Deprecated
    abstract public void setVideoFrame(final int width, final int height);
}
