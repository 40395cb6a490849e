/*
 * Runs a color adjustment pass over the frame. Exposure, brightness, contrast, shadows,
 * highlights, saturation, vibrance, temperature and tint are read from the effect parameters on
 * every draw and set on a ColorAdjustShader. init binds the shader once, and advance moves to the
 * ready state the first time it sees an enabled config. draw then renders a copy of the frame
 * through the shader back into the main texture. Once ready the renderer stays ready; disabling
 * later is handled by draw returning the frame untouched.
 */
package com.taobao.lego.virtualview.draw;

import android.opengl.GLES20;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.adjust.ColorAdjustShader;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.effect.EffectKeys;
import com.taobao.lego.virtualview.view.IRView;

public class MatrixRenderer {
    // 1: created, 2: shader bound, 3: ready to draw
    private int state = 1;
    private final FrameCopy frameCopy = new FrameCopy();

    public void init(String name, IRView view, DimensionPair<Integer> size) {
        if (state != 1) return;

        view.bindDescribe(new ColorAdjustShader());
        state = 2;
    }

    /**
     * Needs init first. A disabled config leaves the state where it is, so draw keeps skipping the
     * pass until an enabled config has been seen here.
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

        // Until advance has reached the ready state, the frame is returned unchanged and no GL
        // work is done.
        if (state == 3) {
            // The parameters are read again on each draw, so config changes apply on the next
            // frame with no further advance call.
            ColorAdjustShader shader = (ColorAdjustShader) program.getSource();
            shader.setExposure(EffectKeys.ImageAdjustment.getExposure(config.getParams()));
            shader.setBrightness(EffectKeys.ImageAdjustment.getBrightness(config.getParams()));
            shader.setContrast(EffectKeys.ImageAdjustment.getContrast(config.getParams()));
            shader.setShadows(EffectKeys.ImageAdjustment.getShadows(config.getParams()));
            shader.setHighlights(EffectKeys.ImageAdjustment.getHighlights(config.getParams()));
            shader.setSaturation(EffectKeys.ImageAdjustment.getSaturation(config.getParams()));
            shader.setVibrance(EffectKeys.ImageAdjustment.getVibrance(config.getParams()));
            shader.setTemperature(EffectKeys.ImageAdjustment.getTemperature(config.getParams()));
            shader.setTint(EffectKeys.ImageAdjustment.getTint(config.getParams()));
            // The output goes back into the main texture, cleared first to transparent black.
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
