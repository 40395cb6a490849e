/*
 * Runs one fixed shader pass with FourPartShaderDescrible over the view. initEffect binds the
 * descriptor once, and updateEffect marks the effect ready when it is enabled. bindEffect then
 * draws into the given texture. No parameters are read from the effect data, only its enable flag.
 */
package com.taobao.lego.virtualview.effect.process;

import android.opengl.GLES20;

import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.canvas.IRCanvas;
import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.shader.effect.FourPartShaderDescrible;
import com.taobao.lego.virtualview.effect.EffectData;
import com.taobao.lego.virtualview.view.IRView;

public class FourPartProcess {
    /**
     * Values go INIT to INITTED to UPDATE and are never lowered, so after the first enabled update
     * only isEnable in bindEffect stops drawing.
     */
    private int mState = STATE_INIT;
    private final static int STATE_INIT = 1;
    private final static int STATE_INITTED = 2;
    private final static int STATE_UPDATE = 3;

    public void initEffect(String path, IRView view, IRSize<Integer> size) {
        if (mState != STATE_INIT) {
            return;
        }

        view.bindDescribe(new FourPartShaderDescrible());
        mState = STATE_INITTED;
    }

    public void updateEffect(EffectData effectData, IRView view, IRSize<Integer> size) {
        // Updates that arrive before initEffect are ignored.
        if (mState < STATE_INITTED) {
            return;
        }

        if (!effectData.isEnable()) {
            return;
        }

        mState = STATE_UPDATE;
    }

    public IREmptyTexture bindEffect(EffectData effectData, IRProgram program, IRView view, IRCanvas glCanvas, IRSize<Integer> viewSize, IREmptyTexture emptyTexture) {

        if (effectData.isEnable()) {
            if (mState == STATE_UPDATE) {

                // The descriptor needs no per-frame values, so the pass only clears the target and
                // draws the full view rectangle into it, then pops it.
                glCanvas.pushRenderTargetTexture(emptyTexture);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                glCanvas.drawTexturesWithProgram(program, 0f, 0f, viewSize.width, viewSize.height, 0, emptyTexture);
                glCanvas.popRenderTargetTexture();
            }
        }

        return emptyTexture;
    }

    public void destroyEffect(IRView view, IRSize<Integer> size) {
    }

}
