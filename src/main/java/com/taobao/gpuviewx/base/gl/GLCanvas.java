/*
 * Draws outlined or filled rectangles and textured quads through the context's shared programs and
 * vertex buffer, using a current Transformation and blend function that callers save and restore
 * with paired push and pop calls. Each draw combines the current transformation matrix with the
 * target position and size, converts the result to clip space against the framebuffer size, and
 * uploads it as a 4x4 uniform along with the transformation's alpha. Transformation objects are
 * pooled, and pushTransform and pushRenderTargetTexture share one stack, so every push must be
 * undone by its matching pop in reverse order.
 */
package com.taobao.gpuviewx.base.gl;

import android.graphics.Matrix;
import android.opengl.GLES20;
import android.view.animation.Transformation;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.framebuffer.GLFrameBuffer;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.program.IGLMutiTextureProgramDescriptor;
import com.taobao.gpuviewx.base.gl.program.IGLTextureProgramDescriptor;
import com.taobao.gpuviewx.base.gl.texture.GL2DTextureSampler;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTextureUnit;
import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.gpuviewx.internal.descriptors.buffer.RectangleImageVerticesBufferDescriptor;
import com.taobao.gpuviewx.internal.descriptors.program.RectangleProgramDescriptor;
import com.taobao.gpuviewx.internal.descriptors.program.TransformMutiTextureProgramDescriptor;
import com.taobao.gpuviewx.internal.descriptors.program.TransformOESTextureProgramDescriptor;
import com.taobao.gpuviewx.internal.descriptors.program.TransformTextureProgramDescriptor;

import java.util.Stack;

@SuppressWarnings("unused")
public class GLCanvas {

    /**
     * Pool of released Transformation objects that obtainTransformation hands out again.
     */
    private final Stack<Transformation> mFreeTransform;
    /**
     * Saved transformations, shared by pushTransform and pushRenderTargetTexture, so their pops
     * must match in reverse order.
     */
    private final Stack<Transformation> mTransformStack;
    private final Stack<BlendFunc> mBlendFuncStack;
    /**
     * Scratch matrix rebuilt on every draw; getTransformMatrixValues also changes it in place.
     */
    private final Matrix mTempMatrix;
    private final float[] mMatrixValues;
    /**
     * Identity texture transform, used when a draw call passes none.
     */
    private final float[] mTextureTransformValues;
    private final GLContext mContext;
    /**
     * Eight samplers, each with its own texture unit; multi-texture draws use sampler i for
     * texture i, so at most eight textures fit, and single-texture draws always use sampler 0.
     */
    private final GL2DTextureSampler[] mTextureSamplers;
    private final GLFrameBuffer mFrameBuffer;
    private BlendFunc mCurrentBlendFunc;
    private long mTime;
    private Transformation mTransformation;
    public final Size<Integer> size;

    public GLCanvas(GLContext context) {
        this.mBlendFuncStack = new Stack<>();
        this.mTempMatrix = new Matrix();
        this.mMatrixValues = new float[16];
        this.mTextureTransformValues = new float[16];
        this.size = new Size<>(0, 0);
        this.mCurrentBlendFunc = BlendFunc.NORMAL;
        this.mFreeTransform = new Stack<>();
        this.mTransformStack = new Stack<>();
        this.mContext = context;
        this.mFrameBuffer = context.getFrameBuffer();
        this.mTransformation = obtainTransformation();
        this.mTextureSamplers = new GL2DTextureSampler[8];
        for (int i = 0; i < 8; i++) {
            this.mTextureSamplers[i] = new GL2DTextureSampler(GLTextureUnit.obtain());
        }
        android.opengl.Matrix.setIdentityM(this.mTextureTransformValues, 0);
    }

    /**
     * Reuses a freed Transformation after clearing it, or allocates a new one when the pool is
     * empty.
     */
    public Transformation obtainTransformation() {
        if (!this.mFreeTransform.isEmpty()) {
            Transformation t = this.mFreeTransform.pop();
            t.clear();
            return t;
        }
        return new Transformation();
    }

    public void setTime(long uptimeMillis) {
        this.mTime = uptimeMillis;
    }

    public long getTime() {
        return this.mTime;
    }

    /**
     * Copies the values rather than keeping the caller's Size, and forwards the size to the
     * framebuffer.
     */
    public void updateCanvasSize(Size<Integer> size) {
        this.size.width = size.width;
        this.size.height = size.height;
        this.mFrameBuffer.setCanvasSize(size);
    }

    public final IGLAttacher getAttacher() {
        return this.mContext;
    }

    public final Transformation getTransformation() {
        return this.mTransformation;
    }

    /**
     * Only adds the object to the pool; the caller must stop using it, because
     * obtainTransformation will clear it and hand it out again.
     */
    public final void freeTransformation(Transformation freeTransformation) {
        this.mFreeTransform.push(freeTransformation);
    }

    /**
     * Saves the current object on the stack and installs a copy, so changes made through the
     * returned Transformation are undone by popTransform.
     */
    public final Transformation pushTransform() {
        this.mTransformStack.push(this.mTransformation);
        Transformation trans = obtainTransformation();
        trans.set(this.mTransformation);
        this.mTransformation = trans;
        return this.mTransformation;
    }

    /**
     * Copies the saved values back into the current object and pools the saved one, so the object
     * that was current before the push is released and must not be held across a push/pop pair.
     * Popping an empty stack throws EmptyStackException.
     */
    public final void popTransform() {
        Transformation trans = this.mTransformStack.pop();
        this.mTransformation.set(trans);
        freeTransformation(trans);
    }

    /**
     * Redirects drawing into the texture and starts a fresh transformation whose matrix flips y
     * within the texture height: preTranslate and then preScale map y to height - y, so with
     * height 100, y 0 lands at 100 and y 100 at 0.
     */
    public final void pushRenderTargetTexture(GLBlankTexture texture) {
        this.mContext.getFrameBuffer().pushRenderTargetTexture(texture);
        this.mTransformStack.push(this.mTransformation);
        this.mTransformation = obtainTransformation();
        Matrix matrix = this.mTransformation.getMatrix();
        matrix.preTranslate(0.0f, texture.size.height);
        matrix.preScale(1.0f, -1.0f);
    }

    /**
     * Undoes pushRenderTargetTexture by pooling the texture-space transformation, restoring the
     * saved one and popping the framebuffer target, then returns the texture the framebuffer gives
     * back.
     */
    public final GLTexture popRenderTargetTexture() {
        freeTransformation(this.mTransformation);
        this.mTransformation = this.mTransformStack.pop();
        return this.mContext.getFrameBuffer().popRenderTargetTexture();
    }

    /**
     * Each call must be matched by restoreBlendFunc, which re-applies the previous function;
     * restoring with an empty stack throws EmptyStackException.
     */
    public final void setBlendFunc(BlendFunc blendFunc) {
        this.mBlendFuncStack.push(this.mCurrentBlendFunc);
        this.mCurrentBlendFunc = blendFunc;
        this.mCurrentBlendFunc.apply();
    }

    public final void restoreBlendFunc() {
        this.mCurrentBlendFunc = this.mBlendFuncStack.pop();
        this.mCurrentBlendFunc.apply();
    }

    /**
     * Does nothing when the rectangle program is not registered. Vertex data from the shared
     * buffer is scaled by width and height, then moved to (x, y), then transformed by the current
     * transformation, because each pre-operation applies before the operations already in the
     * matrix.
     */
    public final void drawRectangle(int x, int y, int width, int height, int lineWidth, Color color, boolean fill) {
        GLProgram program = this.mContext.getProgram(RectangleProgramDescriptor.NAME);
        if (program == null) {
            return;
        }
        RectangleProgramDescriptor descriptor = (RectangleProgramDescriptor) program.descriptor;
        program.use();
        int vertices = program.getAttribLocation(descriptor.getVerticesAttribName());
        GLES20.glEnableVertexAttribArray(vertices);
        GLES20.glBindBuffer(34962, this.mContext.getBuffer(RectangleImageVerticesBufferDescriptor.NAME).getName());
        GLES20.glVertexAttribPointer(vertices, 3, 5126, false, 0, 0);
        this.mTempMatrix.set(this.mTransformation.getMatrix());
        this.mTempMatrix.preTranslate((float) x, (float) y);
        this.mTempMatrix.preScale((float) width, (float) height);
        getTransformMatrixValues(this.mTempMatrix, this.mMatrixValues);
        GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getVerticesTransformUniformName()), 1, false, this.mMatrixValues, 0);
        GLES20.glUniform4f(program.getUniformLocation(descriptor.getLineColorUniformName()), color.r, color.g, color.b, color.a);
        // A non-positive width leaves in place whatever GL line width earlier draws set.
        if (lineWidth > 0) {
            GLES20.glLineWidth(lineWidth);
        }
        GLES20.glUniform1f(program.getUniformLocation(descriptor.getAlphaUniformName()), this.mTransformation.getAlpha());
        // fill picks one of two primitive modes over the same four vertices.
        GLES20.glDrawArrays(fill ? 6 : 2, 0, 4);
        GLES20.glBindBuffer(34962, 0);
    }

    public final void drawTexture(GLTexture texture, int x, int y, int width, int height) {
        drawTextureWithTransformMatrix(texture, x, y, width, height, this.mTextureTransformValues);
    }

    public final void drawTextureWithTransformMatrix(GLTexture texture, int x, int y, int width, int height, float[] transform) {
        // Any texture target other than 3553 is treated as OES and drawn with the OES program; if
        // the chosen program is missing, the draw does nothing.
        boolean isOES = texture.getTextureTarget() != 3553;
        GLProgram<TransformTextureProgramDescriptor> program = isOES ? (GLProgram<TransformTextureProgramDescriptor>) this.mContext.getProgram(TransformOESTextureProgramDescriptor.NAME) : (GLProgram<TransformTextureProgramDescriptor>) this.mContext.getProgram(TransformTextureProgramDescriptor.NAME);
        drawTextureWithProgramAndTransformMatrix(texture, program, x, y, width, height, transform);
    }

    public final <T extends TransformTextureProgramDescriptor> void drawTextureWithProgram(GLTexture texture, GLProgram<T> program, int x, int y, int width, int height) {
        drawTextureWithProgramAndTransformMatrix(texture, program, x, y, width, height, this.mTextureTransformValues);
    }

    /**
     * Uploads the identity texture transform and then binds textures[i] to sampler i; a null
     * program draws nothing.
     */
    public final <T extends TransformMutiTextureProgramDescriptor> void drawMultiTextureWithProgram(GLProgram<T> program, int x, int y, int width, int height, GLTexture... textures) {
        if (program == null) {
            return;
        }
        program.use();
        T descriptor = program.descriptor;
        GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getTextureTransformUniformName()), 1, false, this.mTextureTransformValues, 0);
        drawMultiTextureWithProgramInternal(program, x, y, width, height, textures);
    }

    /**
     * The transform array goes straight into the texture-transform uniform as a column-major 4x4
     * matrix read from offset 0.
     */
    public final <T extends TransformTextureProgramDescriptor> void drawTextureWithProgramAndTransformMatrix(GLTexture texture, GLProgram<T> program, int x, int y, int width, int height, float[] transform) {
        if (program == null) {
            return;
        }
        program.use();
        T descriptor = program.descriptor;
        GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getTextureTransformUniformName()), 1, false, transform, 0);
        drawTextureWithProgramInternal(texture, program, x, y, width, height);
    }

    private <T extends IGLMutiTextureProgramDescriptor> void drawMultiTextureWithProgramInternal(GLProgram<T> program, int x, int y, int width, int height, GLTexture... textures) {
        T descriptor = program.descriptor;
        int vertices = program.getAttribLocation(descriptor.getVerticesAttribName());
        int texcoord = program.getAttribLocation(descriptor.getTextureCoordAttribName());
        GLES20.glEnableVertexAttribArray(vertices);
        GLES20.glEnableVertexAttribArray(texcoord);
        GLES20.glBindBuffer(34962, this.mContext.getBuffer(RectangleImageVerticesBufferDescriptor.NAME).getName());
        GLES20.glVertexAttribPointer(vertices, 3, 5126, false, 0, 0);
        // Texture coordinates are read from byte 48 of the same bound buffer, and positions from
        // byte 0.
        GLES20.glVertexAttribPointer(texcoord, 2, 5126, false, 0, 48);
        for (int i = 0; i < textures.length; i++) {
            GL2DTextureSampler sampler = this.mTextureSamplers[i];
            sampler.setup(textures[i], program.getUniformLocation(descriptor.getTextureUniformName(i)));
            sampler.bind();
        }
        this.mTempMatrix.set(this.mTransformation.getMatrix());
        this.mTempMatrix.preTranslate((float) x, (float) y);
        this.mTempMatrix.preScale((float) width, (float) height);
        getTransformMatrixValues(this.mTempMatrix, this.mMatrixValues);
        GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getVerticesTransformUniformName()), 1, false, this.mMatrixValues, 0);
        GLES20.glUniform1f(program.getUniformLocation(descriptor.getAlphaUniformName()), this.mTransformation.getAlpha());
        GLES20.glDrawArrays(6, 0, 4);
    }

    /**
     * Uses the same setup as the multi-texture path but with sampler 0 and a single texture
     * uniform; the vertex buffer stays bound after drawing, unlike in drawRectangle.
     */
    private <T extends IGLTextureProgramDescriptor> void drawTextureWithProgramInternal(GLTexture texture, GLProgram<T> program, int x, int y, int width, int height) {
        T descriptor = program.descriptor;
        int vertices = program.getAttribLocation(descriptor.getVerticesAttribName());
        int texcoord = program.getAttribLocation(descriptor.getTextureCoordAttribName());
        GLES20.glEnableVertexAttribArray(vertices);
        GLES20.glEnableVertexAttribArray(texcoord);
        GLES20.glBindBuffer(34962, this.mContext.getBuffer(RectangleImageVerticesBufferDescriptor.NAME).getName());
        GLES20.glVertexAttribPointer(vertices, 3, 5126, false, 0, 0);
        GLES20.glVertexAttribPointer(texcoord, 2, 5126, false, 0, 48);
        GL2DTextureSampler sampler = this.mTextureSamplers[0];
        sampler.setup(texture, program.getUniformLocation(descriptor.getTextureUniformName()));
        sampler.bind();
        this.mTempMatrix.set(this.mTransformation.getMatrix());
        this.mTempMatrix.preTranslate((float) x, (float) y);
        this.mTempMatrix.preScale((float) width, (float) height);
        getTransformMatrixValues(this.mTempMatrix, this.mMatrixValues);
        GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getVerticesTransformUniformName()), 1, false, this.mMatrixValues, 0);
        GLES20.glUniform1f(program.getUniformLocation(descriptor.getAlphaUniformName()), this.mTransformation.getAlpha());
        GLES20.glDrawArrays(6, 0, 4);
    }

    // Maps canvas pixels to clip space and expands the 3x3 matrix into a column-major 4x4 one.
    private void getTransformMatrixValues(Matrix transform, float[] matrix16) {
        // Example with a 200x100 framebuffer: the y flip, the scale by 2/200 and 2/100 and the
        // shift by (-1, 1) send pixel (0, 0) to (-1, 1) and pixel (200, 100) to (1, -1).
        Size<Integer> fbSize = this.mFrameBuffer.getSize();
        transform.postScale(1.0f, -1.0f);
        transform.postScale(2.0f / ((float) fbSize.width.intValue()), 2.0f / ((float) fbSize.height.intValue()));
        transform.postTranslate(-1.0f, 1.0f);
        transform.getValues(matrix16);
        // getValues fills indices 0..8 row-major as a b c / d e f / g h i, and these moves place
        // them in column-major slots 0, 4, 12 / 1, 5, 13 / 3, 7, 15. Each index is read before it
        // is overwritten, so the order of the assignments matters; indices 0 and 7 are already
        // correct, and 11 and 14 are never written and stay zero.
        matrix16[15] = matrix16[8];
        matrix16[13] = matrix16[5];
        matrix16[5] = matrix16[4];
        matrix16[4] = matrix16[1];
        matrix16[12] = matrix16[2];
        matrix16[1] = matrix16[3];
        matrix16[3] = matrix16[6];
        // Zeroes the third row and column except for a 1 on the diagonal, so z passes through
        // unchanged.
        matrix16[9] = 0.0f;
        matrix16[8] = 0.0f;
        matrix16[6] = 0.0f;
        matrix16[2] = 0.0f;
        matrix16[10] = 1.0f;
    }
}
