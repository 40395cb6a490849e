package com.taobao.lego.base;

/**
 * A GL object held by its id in ids[0] (program, framebuffer): allocated once by init(), freed by
 * destroy(). Same lifetime as GLHandle.
 */
public abstract class GLObject extends GLHandle {
}
