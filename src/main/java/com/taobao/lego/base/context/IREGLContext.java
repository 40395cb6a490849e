/*
 * Declares an EGL context that is set up with init(). It creates and destroys EGL surfaces, binds,
 * switches and unbinds them, swaps buffers, notifies state observers and accepts tasks for either
 * its render thread or a worker thread. The post-prefixed methods queue their work rather than
 * running it on the caller's thread.
 */
package com.taobao.lego.base.context;

import android.opengl.EGLSurface;

import com.taobao.lego.base.IRAttacher;
import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.operate.IObserver;

public interface IREGLContext extends IRAttacher {

    void init();

    /**
     * 创建surface
     *
     * @param surface 从外部传入的dest surface
     * @return 根据surface创建的EGLSurface
     */
    EGLSurface createEGLSurface(Object surface);

    /**
     * 销毁EGLSurface
     */
    void destroyEGLSurface(EGLSurface surface);

    /**
     * 绑定surface
     */
    void postBindSurface(EGLSurface surface, IRSize<Integer> viewSize);

    /**
     * 切换绑定不同surface
     */
    void switchBindSurface(EGLSurface eglSurface);

    /**
     * 解绑当前surface
     */
    void postUnBindSurface(EGLSurface surface, IObserver<EGLSurface> observer);

    /**
     * 刷新
     */
    void swapBuffers();

    /**
     * 添加监听
     */
    void addEglStateObserver(IEglStateObserver observer);

    /**
     * 往指定线程中投递任务
     */
    boolean postRunnable(Runnable runnable, boolean renderThread);

    /**
     * 结束
     */
    void destroy();
}
