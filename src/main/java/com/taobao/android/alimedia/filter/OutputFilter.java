/*
 * Draws a texture straight through, using the position matrix as the only transform and sampling
 * the input texture unchanged. The two bind methods set the GL framebuffer target and record it in
 * the inherited framebuffers slot. Setup and drawing are left to the base filter.
 */
package com.taobao.android.alimedia.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.taobao.android.alimedia.opengl.BaseGlFilter;

import java.nio.FloatBuffer;

public class OutputFilter extends BaseGlFilter {
    private boolean initialized2 = false;

    public OutputFilter() {
        // pass-through vertex and fragment shaders
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 positionMatrix;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = positionMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision mediump float;\nvarying vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        Log.e("AMOutputFilter", "onSizeChange width = " + width +", height = " + height);
    }

    /**
     * Attaches the texture as color attachment 0 of the inherited framebuffer and leaves that
     * framebuffer bound. A texture id of -1 does nothing, so the current binding stays.
     */
    public void bindFramebufferTexture(int width,int height, int textureId) {
        if (textureId != -1) {
            framebuffers[0] = framebufferId;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId, 0);
        }
    }

    public void bindFramebuffer(int width,int height,int framebufferId) {
        // The id is recorded only when the inherited array exists and differs, but the GL bind
        // below runs in every case.
        if (framebuffers != null && framebuffers[0] != framebufferId) {
            framebuffers[0] = framebufferId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer cubeBuffer) {
        super.drawFrame(textureId,cubeBuffer);
    }
}
