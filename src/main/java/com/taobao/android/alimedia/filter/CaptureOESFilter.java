/*
 * A single drawing pass that samples an external OES texture through the GL_OES_EGL_image_external
 * extension. The vertex shader applies positionMatrix to the vertices and a per-frame texture
 * matrix to the texture coordinates.
 */
package com.taobao.android.alimedia.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class CaptureOESFilter extends CaptureBaseFilter {

    /**
     * Stays -1 until onInit. GLES ignores glUniform calls on location -1, so an upload made before
     * init has no effect.
     */
    private int textureMatrixHandle = -1;

    public CaptureOESFilter() {
        super("attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + " \n"
                + "uniform mat4 positionMatrix;\n"
                + "uniform mat4 textureMatrix;\n"
                + "varying vec2 textureCoordinate;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = positionMatrix * position;\n"
                + "    textureCoordinate = (textureMatrix*inputTextureCoordinate).xy;\n"
                + "}", "#extension GL_OES_EGL_image_external : require\n"
                        + "precision mediump float;\n"
                        + "varying vec2 textureCoordinate;\n"
                        + "uniform samplerExternalOES inputImageTexture;\n"
                        + "void main() {\n"
                        + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "}");
        mInputTextureOES = true;
    }

    @Override
    public void onInit() {
        super.onInit();
        textureMatrixHandle = GLES20.glGetUniformLocation(mGLProgId, "textureMatrix");
    }

    @Override
    protected void onDrawArraysPre(FloatBuffer floatBuffer) {
        // Uploads one 4x4 column-major matrix, not transposed, from offset 0 of getTextureMatrix()
        // just before the draw call.
        GLES20.glUniformMatrix4fv(textureMatrixHandle, 1, false, getTextureMatrix(), 0);
    }

}
