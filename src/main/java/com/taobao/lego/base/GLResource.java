package com.taobao.lego.base;

/**
 * Something that lives in a GL context: init() runs on the GL thread and answers whether it is
 * ready, destroy() frees it. A plain resource does its work in upload() (for example pushing a
 * bitmap into a texture that exists already) and frees in release().
 */
public abstract class GLResource {

    public boolean init() {
        return upload();
    }

    public void destroy() {
        release();
    }

    protected boolean upload() {
        return false;
    }

    protected abstract void release();
}
