/*
 * Runs a smooth matting pass whose mask data comes from a queue that other code fills through
 * getPending. init binds a SmoothMattingShader once, and advance becomes ready on the first
 * enabled config. Each draw then takes at most one queued MaskData and hands its original and pure
 * buffers, with their sizes, to the shader. It then renders a copy of the frame back into the main
 * texture.
 */
package com.taobao.lego.virtualview.draw;

import android.opengl.GLES20;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.SmoothMattingShader;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.effect.EffectKeys;
import com.taobao.lego.virtualview.effect.process.mask.MaskData;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRView;

import java.util.LinkedList;
import java.util.Queue;

public class QueueRenderer {
    // 1: created, 2: shader bound, 3: ready to draw
    private int state = 1;
    private final FrameCopy frameCopy = new FrameCopy();
    /**
     * Shared with producers through getPending. draw removes at most one entry per call, so
     * entries added faster than frames are drawn build up here.
     */
    Queue<MaskData> pending = new LinkedList<>();

    public Queue<MaskData> getPending() {
        return pending;
    }

    public void init(String name, IRView view, DimensionPair<Integer> size) {
        if (state != 1) return;

        view.bindDescribe(new SmoothMattingShader());
        state = 2;
    }

    /**
     * Requires init. Ready is reached only once an enabled config is seen, and nothing resets it.
     */
    public void advance(EffectConfig config, IRView view, DimensionPair<Integer> size) {
        if (state < 2) return;

        if (!config.isEnabled()) return;
        state = 3;
    }

    public SizedTexture draw(EffectConfig config, ShaderProgram program, IRView view, Canvas2 canvas, DimensionPair<Integer> size, SizedTexture mainTexture) {
        if (!config.isEnabled() ) {
            return mainTexture;
        }

        if (state == 3) {
            SmoothMattingShader shader = (SmoothMattingShader) program.getSource();
            MaskData frame = pending.poll();
            // With an empty queue, setTextures is skipped and no new mask data is passed for this
            // frame.
            if (frame != null) {
                shader.setTextures(frame.getOriByteBuffer(), frame.getOriWidth(), frame.getOriHeight(),
                        frame.getPureByteBuffer(), frame.getPureWidth(), frame.getPureHeight());
            }

            // Only media views supply a facing value for the flip; for other views no setFlip call
            // is made.
            if (view instanceof IRMediaView) {
                shader.setFlip(((IRMediaView) view).getFacing());
            }

            shader.setSmoothing(EffectKeys.Mask.getSmoothMatting(config.getParams()));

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
