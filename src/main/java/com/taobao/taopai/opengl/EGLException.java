package com.taobao.taopai.opengl;

import android.opengl.EGL14;

/** An EGL call failed; holds the EGL error code that the failed call left. */
public class EGLException extends RuntimeException {

    private final int error;

    public EGLException() {
        this(EGL14.eglGetError());
    }

    /** The named EGL call failed; the message names the call. */
    public EGLException(String call) {
        this(call, EGL14.eglGetError());
    }

    private EGLException(String call, int error) {
        super(call + ": EGL error 0x" + Integer.toHexString(error));
        this.error = error;
    }

    public EGLException(int error) {
        super("EGL error 0x" + Integer.toHexString(error));
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
