package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.component.AbsComponentGroup;

/**
 * A page layer: a component group that the container stacks on its root view. By default a layer
 * is not full screen (the container puts it below the title bar) and is assembled at once.
 */
public abstract class BaseLayer<PROPS> extends AbsComponentGroup<PROPS> implements ILayer {

    @Override
    public boolean fullScreen() {
        return false;
    }

    @Override
    public long delayInitTime() {
        return 0;
    }

    /**
     * The remote interface of that type that this layer hands out (see LayerTransactor); none
     * unless a layer offers one.
     */
    public <T> T getRemoteInterface(Class<T> clazz) {
        return null;
    }
}
