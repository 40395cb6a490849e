/*
 * Declares the attach and detach pair for objects whose resources are bound to and released from
 * GL.
 */
package com.taobao.lego.base;

public interface IRAttachable {

    boolean attach();

    void detach();
}
