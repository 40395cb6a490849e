/*
 * Abstract session contract combining content types, a stage component and an output. start and
 * stop bracket its work, and createComponent builds outputs from a factory fed with a StageHost.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.business.session.ContentTypes;

public abstract class StageSession implements ContentTypes, StageComponent, StageOutput2
{
    public static final int SUPPORTED_CONTENT_BIT_SET = 30159;

    @Override
    public abstract void setLayer(int value);

    @Override
    @Deprecated
    public abstract void resize(int width, int height);

    public abstract void start();

    public abstract void stop();

    public abstract <T extends StageOutput> T createComponent(Factory<StageHost, T> factory);

}
