/*
 * Wraps a few GLES20 calls that need a current GL context on the calling thread.
 * createTextureObject makes and configures one texture, deleteTexture frees it and hands back -1
 * as the "no texture" value, and checkGlError logs any pending GL error after each step.
 */
package com.taobao.living.internal.screencapture;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.util.Log;

/**
 * 有关GLES20的方法工具.
 */
@TargetApi(21)
public class ScreenGLUtil {

    public static final String TAG = "ScreenGLUtil";

    /**
     * 创建Texture Object
     *
     * @param texTarget glTarget目标，比如{@link GLES20#GL_TEXTURE_2D}和{@link
     * GLES11Ext#GL_TEXTURE_EXTERNAL_OES}
     * @return 返回生成的Texture Object
     */
    public static int createTextureObject(int texTarget) {
        // glGenTextures writes the new names into an array at the given offset, so a one-element
        // array receives the single name.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");

        int texId = textures[0];
        // The texture must be bound first because glTexParameter applies to whatever is bound on
        // texTarget; it is still bound when the method returns.
        GLES20.glBindTexture(texTarget, texId);
        checkGlError("glBindTexture " + texId);

        GLES20.glTexParameterf(texTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(texTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");

        return texId;
    }

    /**
     * 删除Texture Object
     *
     * @param glTextureId
     * @return 返回-1
     */
    public static int deleteTexture(int glTextureId) {
        if (glTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{glTextureId}, 0);
        }
        // Callers can write id = deleteTexture(id); id then holds -1, so a second call skips
        // glDeleteTextures.
        return -1;
    }

    /**
     * Checks for GL errors.
     */
    public static void checkGlError(String op) {
        // glGetError returns and clears one error flag; this only logs it and never throws, so the
        // caller carries on after a failed call.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
        }
    }
}
