/*
 * Wraps GLES20 calls that create and delete textures, logging any pending GL error after each step
 * and carrying on rather than throwing. createTexture generates one handle, binds it to the given
 * target and sets linear filtering with clamp-to-edge wrapping. The texture is left bound when it
 * returns. deleteTexture treats -1 as the value for no texture.
 */
package com.taobao.living.internal.audio;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

/**
 * Some OpenGL utility functions.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GlUtil {
    public static final String TAG = "f";

    /**
     * Construct a new texture ID.
     */
    public static int createTexture(int textureTarget) {
        final int[] textureHandles = new int[1];
        GLES20.glGenTextures(1, textureHandles, 0);
        checkGlError("glGenTextures");
        final int textureHandle = textureHandles[0];
        // The glTexParameter calls below act on whatever texture is bound to this target, so the
        // bind must come first.
        GLES20.glBindTexture(textureTarget, textureHandle);
        checkGlError("glBindTexture " + textureHandle);
        GLES20.glTexParameterf(
                textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(
                textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(
                textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");

        return textureHandle;
    }

    /**
     * Returns -1 so callers can write id = deleteTexture(id); an input of -1 makes no GL call and
     * comes back unchanged.
     */
    public static int deleteTexture(int textureId) {
        if (textureId != -1) {
            int[] textures = new int[] {textureId};
            GLES20.glDeleteTextures(1, textures, 0);
            textureId = -1;
        }

        return textureId;
    }

    /**
     * Reads a single error flag and only logs it, so callers must check GL state themselves if
     * they need to stop on failure.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
        }
    }

}
