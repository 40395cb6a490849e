package com.taobao.taopai.opengl;

import android.opengl.EGL14;

/** An EGL call failed; holds the EGL error code that the failed call left. */
public class EGLException extends RuntimeException {

    private final int error;

    public EGLException() {
        this(EGL14.eglGetError());
    }

    public EGLException(int error) {
        super("EGL error 0x" + Integer.toHexString(error));
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
