/*
 * Applies tone and colour adjustments with ImageAdjustmentDescrible. initEffect binds the
 * descriptor once, and updateEffect moves to the ready state once the effect is enabled. On every
 * call, bindEffect maps the effect data through EffectContents.ImageAdjustment into nine shader
 * values: exposure, brightness, contrast, shadows, highlights, saturation, vibrance, temperature
 * and tint. It then draws the view into the given texture. Since the values are recomputed on each
 * bind, effect data edits show up on the next frame.
 */
package com.taobao.lego.virtualview.effect.process;

import android.opengl.GLES20;

import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.canvas.IRCanvas;
import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.shader.effect.ImageAdjustmentDescrible;
import com.taobao.lego.virtualview.effect.EffectContents;
import com.taobao.lego.virtualview.effect.EffectData;
import com.taobao.lego.virtualview.view.IRView;

public class ImageAdjustmentProcess {
    /**
     * Ordered INIT < INITTED < UPDATE; the state is never reset, so a later disabled update does
     * not undo an earlier ready state.
     */
    private int mState = STATE_INIT;
    private final static int STATE_INIT = 1;
    private final static int STATE_INITTED = 2;
    private final static int STATE_UPDATE = 3;

    public void initEffect(String path, IRView view, IRSize<Integer> size) {
        if (mState != STATE_INIT) {
            return;
        }

        view.bindDescribe(new ImageAdjustmentDescrible());
        mState = STATE_INITTED;
    }

    public void updateEffect(EffectData effectData, IRView view, IRSize<Integer> size) {
        // Ignored until initEffect has bound the descriptor.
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
                // The cast assumes the program was built from the descriptor bound in initEffect;
                // another descriptor type throws ClassCastException.
                ImageAdjustmentDescrible shaderDescrible = (ImageAdjustmentDescrible) program.getProgramDescribe();
                shaderDescrible.setExposure(EffectContents.ImageAdjustment.mapTransToExposure(effectData.getData()));
                shaderDescrible.setBrightness(EffectContents.ImageAdjustment.mapTransToBrightness(effectData.getData()));
                shaderDescrible.setContrast(EffectContents.ImageAdjustment.mapTransToContrast(effectData.getData()));
                shaderDescrible.setShadows(EffectContents.ImageAdjustment.mapTransToShadows(effectData.getData()));
                shaderDescrible.setHighlights(EffectContents.ImageAdjustment.mapTransToHighlights(effectData.getData()));
                shaderDescrible.setSaturation(EffectContents.ImageAdjustment.mapTransToSaturation(effectData.getData()));
                shaderDescrible.setVibrance(EffectContents.ImageAdjustment.mapTransToVibrance(effectData.getData()));
                shaderDescrible.setTemperature(EffectContents.ImageAdjustment.mapTransToTemperature(effectData.getData()));
                shaderDescrible.setTint(EffectContents.ImageAdjustment.mapTransToTint(effectData.getData()));


                // All nine values are already set at this point, so the draw uses them; the target
                // is cleared to transparent black, drawn at the full view size, then popped.
                glCanvas.pushRenderTargetTexture(emptyTexture);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                glCanvas.drawTexturesWithProgram(program, 0f, 0f, viewSize.width, viewSize.height, 0, emptyTexture);
                glCanvas.popRenderTargetTexture();
            }
        }
        // The input texture is returned whether or not the pass ran.
        return emptyTexture;
    }

    public void destroyEffect(IRView view, IRSize<Integer> size) {
    }
}
