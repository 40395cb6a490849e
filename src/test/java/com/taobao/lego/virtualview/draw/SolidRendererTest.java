/*
 * Checks the solid shader pass with a recording canvas instead of GL. The canvas keeps a stack of
 * render targets and records, for each drawTexture, which texture went into the current target.
 * For the shader draw it records the target and the first input texture. After init, advance and
 * draw, the shader must write into the frame. It must also sample a different texture, one that
 * was filled by copying the frame.
 */
package com.taobao.lego.virtualview.draw;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.adjust.SolidShader;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.view.IRView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/** The shader pass reads the frame from a copy, never from the texture it clears and draws into. */
@RunWith(RobolectricTestRunner.class)
public class SolidRendererTest {

    @Test
    public void theShaderSamplesACopyOfTheFrameNotItsOwnRenderTarget() {
        DimensionPair<Integer> size = new DimensionPair<>(4, 4);
        SizedTexture frame = new SizedTexture(size);
        // Push and pop mirror setRenderTarget and restoreRenderTarget, so peek returns the target
        // in use at each draw.
        Deque<Texture> targets = new ArrayDeque<>();
        Map<Texture, Texture> copiedFrom = new HashMap<>();
        Texture[] drawn = new Texture[2];
        Canvas2 canvas = new Canvas2() {
            @Override
            public void setRenderTarget(Texture texture) {
                targets.push(texture);
            }

            @Override
            public void restoreRenderTarget() {
                targets.pop();
            }

            @Override
            public void drawTexture(float x, float y, float w, float h, Texture texture) {
                // Keyed by target: after a copy, copiedFrom.get(copy) returns the texture that was
                // drawn into it.
                copiedFrom.put(targets.peek(), texture);
            }

            @Override
            public void draw(ShaderProgram program, float x, float y, float w, float h, int flipType, Texture[] textures) {
                drawn[0] = targets.peek();
                drawn[1] = textures[0];
            }
        };
        IRView view = new IRView();
        EffectConfig config = new EffectConfig(SolidShader.class.getName(), true, new HashMap<>());
        SolidRenderer renderer = new SolidRenderer();
        // init and advance run first, with the same name, view and 4×4 size, and only then draw.
        renderer.init(config.getName(), view, size);
        renderer.advance(config, view, size);

        renderer.draw(config, new ShaderProgram<>(new SolidShader()), view, canvas, size, frame);

        // drawn[0] is the shader's output target and drawn[1] its sampled input; the input must
        // differ from frame and hold a copy of it.
        assertSame(frame, drawn[0]);
        assertNotSame(frame, drawn[1]);
        assertSame(frame, copiedFrom.get(drawn[1]));
    }
}
