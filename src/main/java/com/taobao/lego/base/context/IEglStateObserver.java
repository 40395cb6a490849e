/*
 * Callback interface through which an EGL context reports four events to registered listeners: the
 * environment is ready, a surface was bound, a surface was unbound, and teardown has begun.
 */
package com.taobao.lego.base.context;

import com.taobao.lego.base.IRSize;

public interface IEglStateObserver {

    /**
     * egl状态变化和 egl环境相关的操作
     */
    void onEglEnvReady(IREGLContext eglContext);

    /**
     * 一般在egl环境没销毁时调用,绘图相关的操作
     */
    void onEglSurfaceBind(IRSize<Integer> screenSize);

    /**
     * egl surface解绑
     */
    void onEglSurfaceUnBind(IREGLContext eglContext);

    void onEglEnvDestroy(IREGLContext eglContext);
}
