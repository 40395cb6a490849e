/*
 * Keeps the state that every draw of the virtual views reads: the target size, the programs by
 * name, a transformation stack and a stack of framebuffer targets. Transformations come from a
 * small pool, so save and restore, and setRenderTarget and restoreRenderTarget, must be called in
 * pairs. Each draw runs through drawWith, which composes the rect, the top transformation and a
 * pixel-to-clip mapping into vertexMatrix. It then binds the program and hands that matrix, the
 * flipped texture matrix and the textures to the program's shader. GL calls here need the GL
 * thread and a current context.
 */
package com.taobao.lego.base.canvas;

import android.graphics.Paint;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.animation.Transformation;

import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.egl.EglRenderer2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.ExternalOesShader;
import com.taobao.lego.shader.Texture2dShader;
import com.taobao.lego.shader.canvas.CanvasShapeShaderDescrible;
import com.taobao.lego.shader.canvas.CircleShader;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The drawing target of the virtual views: the size of the surface drawn to, the programs cached
 * by shader name, a stack of transformations (save/restore) and of render targets (a texture drawn
 * into through a framebuffer). A draw maps the rect (x, y, w, h) in target pixels, under the
 * current transformation, to clip space and hands it to the program's shader.
 * Flip types: bit 1 flips horizontally, bit 2 vertically.
 */
public class Canvas2 {

    public static final int FLIP_NONE = 0;
    public static final int FLIP_HORIZONTAL = 1;
    public static final int FLIP_VERTICAL = 2;

    /**
     * Set by resize and swapped while a render target is active; drawWith draws nothing while
     * either side is null or not positive.
     */
    public final DimensionPair<Integer> size = new DimensionPair<>(0, 0);

    private EglRenderer2 context;
    private final Map<String, ShaderProgram> programs = new HashMap<>();
    /**
     * Never empty: the constructor pushes an identity at the bottom and restore never pops it, so
     * peek always has a value.
     */
    private final Deque<Transformation> transformations = new ArrayDeque<>();
    /**
     * Transformations given back by restore or recycleTransformation, reused by
     * obtainTransformation instead of allocating.
     */
    private final Deque<Transformation> pool = new ArrayDeque<>();
    /**
     * Each entry is {framebuffer id, outer width, outer height}, so a nested target can put back
     * the size it replaced.
     */
    private final Deque<int[]> renderTargets = new ArrayDeque<>();
    /**
     * Remembered so begin can apply it again after other code changed GL blending.
     */
    private BlendFunc blendFunc = BlendFunc.NORMAL;
    /**
     * One matrix reused by every draw and handed to the shader, so a shader must use it before the
     * next draw.
     */
    private final float[] vertexMatrix = new float[16];
    private final float[] identity = new float[16];
    /**
     * Filled with the 3x3 values of the top android.graphics.Matrix on each draw.
     */
    private final float[] values = new float[9];

    public Canvas2() {
        transformations.push(new Transformation());
        Matrix.setIdentityM(identity, 0);
    }

    public void setContext(EglRenderer2 context) {
        this.context = context;
    }

    public EglRenderer2 getContext() {
        return context;
    }

    public void resize(DimensionPair<Integer> target) {
        size.width = target.width;
        size.height = target.height;
    }

    /**
     * Unlike resize, also sets the GL viewport, so it must run on the GL thread.
     */
    public void setViewportSize(DimensionPair<Integer> target) {
        resize(target);
        GLES20.glViewport(0, 0, size.width, size.height);
    }

    public ShaderProgram getProgram(String name) {
        return programs.get(name);
    }

    public void putProgram(String name, ShaderProgram program) {
        programs.put(name, program);
    }

    public void removeProgram(String name) {
        programs.remove(name);
    }

    public void setBlendFunc(BlendFunc func) {
        blendFunc = func;
        func.apply();
    }

    public void resetBlendFunc() {
        setBlendFunc(BlendFunc.NORMAL);
    }

    /**
     * Copies the current top so later changes touch only the new level; restore drops it and goes
     * back to the copy.
     */
    public void save() {
        Transformation t = obtainTransformation();
        t.set(transformations.peek());
        transformations.push(t);
    }

    public void restore() {
        // Extra restore calls are ignored once only the bottom identity is left.
        if (transformations.size() > 1) {
            recycleTransformation(transformations.pop());
        }
    }

    public Transformation getTransformation() {
        return transformations.peek();
    }

    public Transformation obtainTransformation() {
        Transformation t = pool.poll();
        if (t == null) {
            t = new Transformation();
        }
        t.clear();
        return t;
    }

    /**
     * The caller must stop using t, since obtainTransformation can hand it out again, cleared.
     */
    public void recycleTransformation(Transformation t) {
        pool.push(t);
    }

    /** Draws into the texture until restoreRenderTarget; the size becomes the texture's. */
    public void setRenderTarget(Texture texture) {
        // A new framebuffer on every call; restoreRenderTarget deletes it.
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                texture.getTarget(), texture.getId(), 0);
        // The outer size is saved before size takes the texture's.
        renderTargets.push(new int[]{fbo[0], size.width, size.height});
        save();
        // Draws into the texture start from identity, free of the outer transformation; the
        // restore in restoreRenderTarget brings that transformation back.
        transformations.peek().clear();
        size.width = texture.size.width;
        size.height = texture.size.height;
        GLES20.glViewport(0, 0, size.width, size.height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void restoreRenderTarget() {
        // With no target pushed, poll gives null and nothing changes.
        int[] saved = renderTargets.poll();
        if (saved == null) {
            return;
        }
        restore();
        GLES20.glDeleteFramebuffers(1, new int[]{saved[0]}, 0);
        // With nested targets the next outer framebuffer is bound again; with none left, 0 binds
        // the window's default framebuffer.
        int[] outer = renderTargets.peek();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outer == null ? 0 : outer[0]);
        size.width = saved[1];
        size.height = saved[2];
        GLES20.glViewport(0, 0, size.width, size.height);
    }

    public void begin() {
        GLES20.glEnable(GLES20.GL_BLEND);
        blendFunc.apply();
    }

    public void end() {
        GLES20.glFlush();
    }

    public void drawTexture(float x, float y, float w, float h, Texture texture) {
        drawTexture(x, y, w, h, FLIP_NONE, texture);
    }

    public void drawTexture(float x, float y, float w, float h, int flipType, Texture texture) {
        if (texture == null) {
            return;
        }
        // findTextureProgram gives null when its program fails to initialise, and drawWith then
        // skips the draw.
        drawWith(findTextureProgram(texture), x, y, w, h, identity, flipType, 1f, texture);
    }

    public void drawTransformedTexture(float x, float y, float w, float h, float[] texMatrix, int flipType, Texture texture) {
        if (texture == null) {
            return;
        }
        drawWith(findTextureProgram(texture), x, y, w, h, texMatrix, flipType, 1f, texture);
    }

    public void drawTexture(float x, float y, float w, float h, float[] texMatrix, int flipType, Texture texture) {
        drawTransformedTexture(x, y, w, h, texMatrix, flipType, texture);
    }

    public void drawRect(ShaderProgram program, float x, float y, float w, float h, int flipType, Texture texture) {
        if (texture == null) {
            drawWith(program, x, y, w, h, identity, flipType, 1f);
        } else {
            drawWith(program, x, y, w, h, identity, flipType, 1f, texture);
        }
    }

    public void drawProgram(ShaderProgram program, float x, float y, float w, float h, float[] texMatrix, int flipType) {
        drawWith(program, x, y, w, h, texMatrix, flipType, 1f);
    }

    /** The program's shader drawn over the rect with these textures bound in order, untransformed. */
    public void draw(ShaderProgram program, float x, float y, float w, float h, int flipType, Texture[] textures) {
        drawWith(program, x, y, w, h, identity, flipType, 1f, textures);
    }

    /** The program's shader drawn over the rect with these textures bound in order. */
    public void drawWithProgram(ShaderProgram program, float x, float y, float w, float h, float[] texMatrix, int flipType, Texture[] textures) {
        drawWith(program, x, y, w, h, texMatrix, flipType, 1f, textures);
    }

    /** A quarter of a ring of radius r centred at (cx, cy), in the paint's colour and width. */
    public void drawCorner(float cx, float cy, float r, int flipType, Paint paint) {
        // Draws only once a CircleShader program was registered through putProgram; the square of
        // side 2r around the centre covers the ring.
        ShaderProgram program = getProgram(CircleShader.class.getName());
        if (program == null) {
            return;
        }
        ((CircleShader) program.getSource()).setPaint(paint);
        drawWith(program, cx - r, cy - r, r * 2, r * 2, identity, flipType, 1f);
    }

    /** A line from (x0, y0) to (x1, y1) as wide as the paint's stroke. */
    public void drawEdge(float x0, float y0, float x1, float y1, int flipType, Paint paint) {
        ShaderProgram program = getProgram(CanvasShapeShaderDescrible.class.getName());
        if (program == null) {
            return;
        }
        ((CanvasShapeShaderDescrible) program.getSource()).setPaint(paint);
        // Strokes below one pixel count as one. From (10, 20) to (50, 20) with stroke 4: half is
        // 2, the line is horizontal, so the rect is left 10, top 18, width 40, height 4. A slanted
        // line gets no padding and is drawn over its bounding box.
        float half = Math.max(paint.getStrokeWidth(), 1f) / 2f;
        float left = Math.min(x0, x1) - (x0 == x1 ? half : 0);
        float top = Math.min(y0, y1) - (y0 == y1 ? half : 0);
        float right = Math.max(x0, x1) + (x0 == x1 ? half : 0);
        float bottom = Math.max(y0, y1) + (y0 == y1 ? half : 0);
        drawWith(program, left, top, right - left, bottom - top, identity, flipType, 1f);
    }

    /**
     * The program drawing a texture of this kind (2D or external OES), made and allocated here the
     * first time it is needed; draws run on the GL thread.
     */
    private ShaderProgram findTextureProgram(Texture texture) {
        boolean oes = texture.getTarget() == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        String name = oes ? ExternalOesShader.class.getName() : Texture2dShader.class.getName();
        ShaderProgram program = programs.get(name);
        if (program == null) {
            // Made once per kind and cached under the shader class name; a failed init is not
            // cached, so the next draw tries again.
            program = oes ? new ShaderProgram<>(new ExternalOesShader()) : new ShaderProgram<>(new Texture2dShader());
            if (!program.init()) {
                return null;
            }
            programs.put(name, program);
        }
        return program;
    }

    private void drawWith(ShaderProgram program, float x, float y, float w, float h, float[] texMatrix,
                          int flipType, float alpha, Texture... textures) {
        // Also keeps toClip from dividing by zero.
        if (program == null || size.width == null || size.height == null
                || size.width <= 0 || size.height <= 0) {
            return;
        }
        // current transformation (pixels) applied to the rect, then pixels to clip space
        transformations.peek().getMatrix().getValues(values);
        float[] t = new float[16];
        // The 3x3 values are row-major; they are placed into a column-major GL matrix, translation
        // in t[12] and t[13], and the perspective row is dropped.
        Matrix.setIdentityM(t, 0);
        t[0] = values[0];
        t[4] = values[1];
        t[12] = values[2];
        t[1] = values[3];
        t[5] = values[4];
        t[13] = values[5];
        float[] rect = new float[16];
        // A point (u, v) becomes (x + u*w, y + v*h).
        Matrix.setIdentityM(rect, 0);
        Matrix.translateM(rect, 0, x, y, 0f);
        Matrix.scaleM(rect, 0, w, h, 1f);
        float[] toClip = new float[16];
        Matrix.setIdentityM(toClip, 0);
        Matrix.translateM(toClip, 0, -1f, 1f, 0f);
        // Pixel (px, py) goes to (-1 + 2px/W, 1 - 2py/H); with a 200x100 target, (0, 0) becomes
        // (-1, 1) and (200, 100) becomes (1, -1), y turned over because pixel rows grow downward.
        Matrix.scaleM(toClip, 0, 2f / size.width, -2f / size.height, 1f);
        float[] m = new float[16];
        Matrix.multiplyMM(m, 0, t, 0, rect, 0);
        // Order: the rect placement first, then the current transformation, then the mapping to
        // clip space.
        Matrix.multiplyMM(vertexMatrix, 0, toClip, 0, m, 0);
        // Cloned so the flips do not change the caller's matrix or the shared identity.
        float[] tex = texMatrix.clone();
        if ((flipType & FLIP_HORIZONTAL) != 0) {
            // Post-multiplying translate then scale maps texture coordinate u to 1 - u; flip type
            // 3 flips both axes.
            Matrix.translateM(tex, 0, 1f, 0f, 0f);
            Matrix.scaleM(tex, 0, -1f, 1f, 1f);
        }
        if ((flipType & FLIP_VERTICAL) != 0) {
            Matrix.translateM(tex, 0, 0f, 1f, 0f);
            Matrix.scaleM(tex, 0, 1f, -1f, 1f);
        }
        // The program is bound before its shader sets uniforms and draws.
        program.bind();
        program.getSource().draw(program, vertexMatrix, tex, alpha, textures);
    }
}
