package com.taobao.retrovk.opengl;

import android.opengl.GLES20;

/**
 * GL queries on the calling thread's current context, in the short forms the device description
 * uses (the integer query writes its answer into the array's first slot).
 */
public final class GLES {

    private GLES() {
    }

    public static String glGetString(int name) {
        return GLES20.glGetString(name);
    }

    public static void glGetIntegerv(int name, int[] params) {
        GLES20.glGetIntegerv(name, params, 0);
    }
}
