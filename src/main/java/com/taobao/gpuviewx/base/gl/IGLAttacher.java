/*
 * Contract for attaching GLAttachable objects to GL and detaching them, directly or by posting,
 * with the posted attach reporting a T[] result to an observer.
 */
package com.taobao.gpuviewx.base.gl;

import com.taobao.gpuviewx.base.operate.IResultObserver;

import java.util.Collection;

public interface IGLAttacher {

    boolean attachToGL(GLAttachable... attachables);

    <T extends GLAttachable> void postAttachToGL(IResultObserver<T[]> attachObserver, T... attachables);

    void detachFromGL(GLAttachable... attachables);

    <T extends GLAttachable> void detachFromGL(Collection<T> attachables);

    <T extends GLAttachable> void postDetachFromGL(T... attachables);
}
