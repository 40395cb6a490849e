/*
 * Applies a filter that combines the current frame with an image loaded from a file path in the
 * effect parameters. init binds a FilterShader once. loadImage turns the bitmap into a texture and
 * attaches it to GL whenever the path changes. draw renders a copy of the frame and that texture
 * through the shader back into the main texture. The state field orders these steps: draw does no
 * GL work until init and a successful loadImage have run, and a disabled config makes draw return
 * the frame untouched.
 */
package com.taobao.lego.virtualview.draw;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.BitmapTexture;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.adjust.FilterShader;
import com.taobao.lego.utils.BitmapLoader;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.effect.EffectKeys;
import com.taobao.lego.virtualview.view.IRView;

public class ImageRenderer {
    private BitmapTexture texture;
    /**
     * Path of the image now held in texture; when loadImage sees the same path again, it returns
     * before loading anything.
     */
    private String lastKey = "";
    // 1: created, 2: shader bound, 3: ready to draw
    private int state = 1;
    private final FrameCopy frameCopy = new FrameCopy();

    public void init(String name, IRView view, DimensionPair<Integer> size) {
        if (state != 1) return;

        view.bindDescribe(new FilterShader());
        state = 2;
    }

    public void loadImage(EffectConfig config, IRView view, DimensionPair<Integer> size) {
        // Does nothing before init has bound the shader, or while the effect is disabled.
        if (state < 2) return;

        if (!config.isEnabled()) return;

        String file = EffectKeys.Filter2.getPath(config.getParams());
        if (lastKey.equals(file)) return;
        Bitmap bitmap = BitmapLoader.load(file);

        // The previous texture is detached before the new bitmap is checked, so a failed load
        // leaves no texture at all.
        if (texture != null) {
            view.requestDetachFromGL(texture);
            texture = null;
        }
        // On a failed load the effect is disabled, so draw passes the frame through. The state may
        // still be 3 from an earlier load, which is why draw also checks texture for null.
        if (bitmap == null) {
            lastKey = "";
            config.setEnabled(false);
            return;
        }

        texture = new BitmapTexture(bitmap);
        view.requestAttachToGL(texture);
        lastKey = file;
        state = 3;
    }

    public SizedTexture draw(EffectConfig config, ShaderProgram program, IRView view, Canvas2 canvas, DimensionPair<Integer> size, SizedTexture mainTexture) {
        if (!config.isEnabled()) {
            return mainTexture;
        }

        if (state == 3 && texture != null) {
            ((FilterShader) program.getSource()).setFilter(EffectKeys.Filter2.getValue(config.getParams()));
            // The shader samples a copy, as the main texture is cleared as the render target.
            SizedTexture copy = frameCopy.copy(view, canvas, size, mainTexture);
            canvas.setRenderTarget(mainTexture);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Texture order matters to the shader: the copy of the main texture comes first, the
            // loaded one second.
            canvas.draw(program, 0, 0, size.width, size.height, 0, new Texture[]{copy, texture});
            canvas.restoreRenderTarget();
        }
        return mainTexture;
    }
}
