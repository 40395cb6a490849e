/*
 * Contract for objects that can be bound to and released from a GL context.
 */
package com.taobao.gpuviewx.base.gl;

public interface GLAttachable {

    boolean attach();

    void detach();
}
