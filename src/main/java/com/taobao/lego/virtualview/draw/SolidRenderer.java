/*
 * Runs the frame through a SolidShader without setting any parameters from the effect config. init
 * binds the shader once, and advance becomes ready on the first enabled config. draw then copies
 * the main texture, clears it and renders the copy through the shader back into it. A disabled
 * config, or a state short of ready, returns the frame unchanged.
 */
package com.taobao.lego.virtualview.draw;

import android.opengl.GLES20;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.adjust.SolidShader;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.view.IRView;

public class SolidRenderer {
    // 1: created, 2: shader bound, 3: ready to draw
    private int state = 1;
    private final FrameCopy frameCopy = new FrameCopy();

    public void init(String name, IRView view, DimensionPair<Integer> size) {
        if (state != 1) return;

        view.bindDescribe(new SolidShader());
        state = 2;
    }

    /**
     * Does nothing before init. A disabled config leaves the renderer in the bound state, so draw
     * stays a pass-through.
     */
    public void advance(EffectConfig config, IRView view, DimensionPair<Integer> size) {
        if (state < 2) return;

        if (!config.isEnabled()) return;
        state = 3;
    }

    public SizedTexture draw(EffectConfig config, ShaderProgram program, IRView view, Canvas2 canvas, DimensionPair<Integer> size, SizedTexture mainTexture) {
        if (!config.isEnabled()) {
            return mainTexture;
        }

        if (state == 3) {
            // The shader samples a copy, as the main texture is cleared as the render target.
            SizedTexture copy = frameCopy.copy(view, canvas, size, mainTexture);
            canvas.setRenderTarget(mainTexture);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            canvas.draw(program, 0, 0, size.width, size.height, 0, new Texture[]{copy});
            canvas.restoreRenderTarget();
        }
        return mainTexture;
    }
}
