/*
 * Applies a colour-key effect through GreenScreenShaderDescrible. initEffect binds the descriptor
 * once, and updateEffect marks the effect ready once the effect data is enabled. On every call,
 * bindEffect converts the effect data into shader values: key colour and type, similarity,
 * smoothness, spill, brightness, contrast, gamma and opacity. It then draws the view into the
 * supplied texture. Changes in the effect data take effect on the next bindEffect, with no further
 * updateEffect needed.
 */
package com.taobao.lego.virtualview.effect.process;

import android.opengl.GLES20;

import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.canvas.IRCanvas;
import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.shader.effect.GreenScreenShaderDescrible;
import com.taobao.lego.virtualview.effect.EffectContents;
import com.taobao.lego.virtualview.effect.EffectData;
import com.taobao.lego.virtualview.view.IRView;

public class GreenScreenProcess {
    /**
     * Starts at INIT and only moves forward; bindEffect draws only at UPDATE.
     */
    private int mState = STATE_INIT;
    private final static int STATE_INIT = 1;
    private final static int STATE_INITTED = 2;
    private final static int STATE_UPDATE = 3;

    public void initEffect(String path, IRView view, IRSize<Integer> size) {
        // The guard keeps a second initEffect from binding a second descriptor.
        if (mState != STATE_INIT) {
            return;
        }

        view.bindDescribe(new GreenScreenShaderDescrible());
        mState = STATE_INITTED;
    }

    public void updateEffect(EffectData effectData, IRView view, IRSize<Integer> size) {
        if (mState < STATE_INITTED) {
            return;
        }

        // A disabled update leaves the state where it was, so drawing stays off until an enabled
        // update arrives.
        if (!effectData.isEnable()) {
            return;
        }

        mState = STATE_UPDATE;
    }

    public IREmptyTexture bindEffect(EffectData effectData, IRProgram program, IRView view, IRCanvas glCanvas, IRSize<Integer> viewSize, IREmptyTexture emptyTexture) {

        if (effectData.isEnable()) {
            if (mState == STATE_UPDATE) {
                // The cast needs the program's descriptor to be the GreenScreenShaderDescrible
                // bound in initEffect; any other type throws ClassCastException.
                GreenScreenShaderDescrible shaderDescrible = (GreenScreenShaderDescrible) program.getProgramDescribe();
                // Every value is set before the draw call so the pass uses this frame's data; each
                // mapper reads the same effectData.getData() result.
                shaderDescrible.setSimilarity(EffectContents.GreenScreen.mapTransToSimilarity(effectData.getData()));
                shaderDescrible.setSmoothness(EffectContents.GreenScreen.mapTransToSmoothness(effectData.getData()));
                shaderDescrible.setSpill(EffectContents.GreenScreen.mapTransToSpill(effectData.getData()));

                shaderDescrible.setBrightness(EffectContents.GreenScreen.mapTransToBrightness(effectData.getData()));
                shaderDescrible.setContrast(EffectContents.GreenScreen.mapTransToContrast(effectData.getData()));
                shaderDescrible.setGamma(EffectContents.GreenScreen.mapTransToGamma(effectData.getData()));

                shaderDescrible.setOpacity(EffectContents.GreenScreen.mapTransToOpacity(effectData.getData()));

                // Key colour components and colour type are set last, right before the draw.
                shaderDescrible.setColorR(EffectContents.GreenScreen.mapTransToColorR(effectData.getData()));
                shaderDescrible.setColorG(EffectContents.GreenScreen.mapTransToColorG(effectData.getData()));
                shaderDescrible.setColorB(EffectContents.GreenScreen.mapTransToColorB(effectData.getData()));
                shaderDescrible.setColorType(EffectContents.GreenScreen.mapTransToColorType(effectData.getData()));

                // Renders into emptyTexture with the full view size, clearing it to transparent
                // black first; the pop must match the push.
                glCanvas.pushRenderTargetTexture(emptyTexture);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                glCanvas.drawTexturesWithProgram(program, 0f, 0f, viewSize.width, viewSize.height, 0, emptyTexture);
                glCanvas.popRenderTargetTexture();
            }
        }
        // When disabled or not yet updated, the texture is returned as it was passed in.
        return emptyTexture;
    }

    public void destroyEffect(IRView view, IRSize<Integer> size) {
    }

}
