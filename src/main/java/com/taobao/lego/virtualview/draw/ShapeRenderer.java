/*
 * Runs a color keying pass over the frame with a ShapeShader, configured from the green screen
 * parameters of the effect. init binds the shader once, and advance becomes ready on the first
 * enabled config. draw then sets similarity, smoothness, spill, brightness, contrast, gamma,
 * opacity, the three key color channels and the color type. Finally it renders a copy of the frame
 * through the shader back into the main texture.
 */
package com.taobao.lego.virtualview.draw;

import android.opengl.GLES20;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.adjust.ShapeShader;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.effect.EffectKeys;
import com.taobao.lego.virtualview.view.IRView;

public class ShapeRenderer {
    // 1: created, 2: shader bound, 3: ready to draw
    private int state = 1;
    private final FrameCopy frameCopy = new FrameCopy();

    public void init(String name, IRView view, DimensionPair<Integer> size) {
        if (state != 1) return;

        view.bindDescribe(new ShapeShader());
        state = 2;
    }

    /**
     * Requires init. The ready state is reached only once an enabled config is seen, and it is
     * never reset.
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

        // Until ready, draw returns the frame unchanged without touching GL.
        if (state == 3) {
            // Every parameter is read again on each draw, so config changes take effect on the
            // next frame without another advance call.
            ShapeShader shader = (ShapeShader) program.getSource();
            shader.setSimilarity(EffectKeys.GreenScreen.getSimilarity(config.getParams()));
            shader.setSmoothness(EffectKeys.GreenScreen.getSmoothness(config.getParams()));
            shader.setSpill(EffectKeys.GreenScreen.getSpill(config.getParams()));
            shader.setBrightness(EffectKeys.GreenScreen.getBrightness(config.getParams()));
            shader.setContrast(EffectKeys.GreenScreen.getContrast(config.getParams()));
            shader.setGamma(EffectKeys.GreenScreen.getGamma(config.getParams()));
            shader.setOpacity(EffectKeys.GreenScreen.getOpacity(config.getParams()));
            shader.setColorR(EffectKeys.GreenScreen.getColorR(config.getParams()));
            shader.setColorG(EffectKeys.GreenScreen.getColorG(config.getParams()));
            shader.setColorB(EffectKeys.GreenScreen.getColorB(config.getParams()));
            shader.setColorType(EffectKeys.GreenScreen.getColorType(config.getParams()));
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
