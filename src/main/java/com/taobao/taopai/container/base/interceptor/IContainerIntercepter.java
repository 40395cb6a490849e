package com.taobao.taopai.container.base.interceptor;

/**
 * A check registered with {@link CIntercepterEngine} that runs before the container completes a
 * video or a picture, or closes; its result says whether to stop that step.
 */
public interface IContainerIntercepter {

    CIntercepterResult execute();
}
