package com.taobao.lego.utils;

/**
 * EGL and shader helpers used by EglHelper and ShaderProgram.
 */
public class FastCutHeaderConfig {
    /** Logs the pending EGL error, if any, after the named call. */
    public static void logError(String msg) {
        GLCommonUtils.checkEglError(msg);
    }

    /** Compiles a shader of the given GL type (35633 vertex, 35632 fragment); 0 on failure. */
    public static int compileShader(int type, String source) {
        return GLCommonUtils.loadShader(type, source);
    }
}
