/*
 * Renders its children into a texture at PRE_SCALE of the view size, blurs that texture
 * horizontally into a second one, then blurs vertically while drawing back at full size. The two
 * blur programs get texel size and intensity from a shared program-use observer. With a level of
 * zero or below, or before the programs exist, children render directly.
 */
package com.taobao.gpuviewx.support.gaussian;

import android.opengl.GLES20;
import android.view.animation.Transformation;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.GLObject;
import com.taobao.gpuviewx.base.gl.IGLAttacher;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.program.IGLTextureProgramDescriptor;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;
import com.taobao.gpuviewx.base.operate.IObserver;
import com.taobao.gpuviewx.view.GLRootView;
import com.taobao.gpuviewx.view.GPUFrameLayout;

public class GaussianBlurViewGroup extends GPUFrameLayout {

    /**
     * Targets are 30% of the view per axis, so each of their texels spans about 3.3 view pixels
     * when drawn back.
     */
    private static final float PRE_SCALE = 0.3f;
    // 模糊强度，<= 0 时不做模糊
    private volatile float gaussianBlurLevel = 0f;
    private GLProgram<GaussBlurTextureProgramDescriptorH> mHProgram;
    private GLProgram<GaussBlurTextureProgramDescriptorV> mVProgram;

    private GLBlankTexture mRenderTargetTextureA;
    private GLBlankTexture mRenderTargetTextureB;

    private int mScaledW;
    private int mScaledH;

    public GaussianBlurViewGroup() {
    }

    public GaussianBlurViewGroup(boolean enableDrawingCache) {
        super(enableDrawingCache);
    }

    public void setGaussianBlurLevel(float level) {
        if (this.gaussianBlurLevel != level) {
            this.gaussianBlurLevel = level;
            this.invalidate();
        }
    }

    @Override
    protected void onAttachToRootView(GLRootView root) {
        super.onAttachToRootView(root);

        mHProgram = obtainProgram(new GaussBlurTextureProgramDescriptorH());
        mVProgram = obtainProgram(new GaussBlurTextureProgramDescriptorV());
    }

    @Override
    protected void onRender(GLCanvas canvas, boolean isDirty) {
        if (gaussianBlurLevel <= 0 || mHProgram == null || mVProgram == null) {
            super.onRender(canvas, isDirty);
            return;
        }

        // Set on each blurred frame, so both programs upload u_pixsize and u_intensity from the
        // current mScaledW, mScaledH and level.
        mHProgram.setProgramUseObserver(mProgramUseObserver);
        mVProgram.setProgramUseObserver(mProgramUseObserver);

        // freeTextures nulls both fields at the end of each blurred frame, so a fresh pair of
        // targets is obtained on every such frame.
        obtainTextures(canvas.getAttacher());

        canvas.pushRenderTargetTexture(mRenderTargetTextureA);

        // 首先做scale
        canvas.pushTransform();
        final Transformation transform = canvas.getTransformation();
        // Pre-scaling inside a pushed transform shrinks the children to fit the scaled target;
        // popTransform keeps the scale out of later drawing.
        transform.getMatrix().preScale(PRE_SCALE, PRE_SCALE);

        super.onRender(canvas, isDirty);

        canvas.popTransform();
        canvas.popRenderTargetTexture();

        // The horizontal pass writes into B at the scaled size, so A, B and u_pixsize share one
        // resolution.
        canvas.pushRenderTargetTexture(mRenderTargetTextureB);

        //对A进行 H
        canvas.drawTextureWithProgram(mRenderTargetTextureA, mHProgram, 0, 0, mScaledW, mScaledH);
        // With B popped, the vertical pass draws to the enclosing target at full view size,
        // stretching the blurred image back up.
        canvas.popRenderTargetTexture();

        //对B进行 V
        canvas.drawTextureWithProgram(mRenderTargetTextureB, mVProgram, 0, 0, v_size.width, v_size.height);

        freeTextures(canvas.getAttacher());
    }

    @Override
    protected void onDetachFromRootView(GLRootView root) {
        super.onDetachFromRootView(root);
        freeTextures(null);
    }

    private void obtainTextures(IGLAttacher attacher) {
        if (mRenderTargetTextureA != null && mRenderTargetTextureA.isAttached()
                && mRenderTargetTextureB != null && mRenderTargetTextureB.isAttached()) {
            return;
        }

        Size<Integer> scaleSize = new Size<Integer>(mScaledW, mScaledH);
        if (attacher == null) { // 无 attacher，直接由视图获取纹理
            mRenderTargetTextureA = obtainTexture(scaleSize);
            mRenderTargetTextureB = obtainTexture(scaleSize);
        } else { // 手动创建并通过 attacher 挂载
            mRenderTargetTextureA = new GLBlankTexture(scaleSize);
            mRenderTargetTextureB = new GLBlankTexture(scaleSize);
            attacher.attachToGL(mRenderTargetTextureA, mRenderTargetTextureB);
        }
    }

    private void freeTextures(IGLAttacher attacher) {
        if (attacher == null) { // 无 attacher，直接由视图释放纹理
            freeTexture(mRenderTargetTextureA);
            freeTexture(mRenderTargetTextureB);
        } else {
            attacher.detachFromGL(mRenderTargetTextureA, mRenderTargetTextureB);
        }

        mRenderTargetTextureA = null;
        mRenderTargetTextureB = null;
    }

    private IObserver<GLProgram> mProgramUseObserver = new IObserver<GLProgram>() {
        @Override
        public void observe(GLProgram target) {
            IGLTextureProgramDescriptor texProgramDesc = (IGLTextureProgramDescriptor) target.descriptor;
            // glUniform writes to the program currently in use, so this must run while target is
            // active; u_pixsize is one scaled texel, e.g. 1/324 by 1/576 for a 1080×1920 view.
            GLES20.glUniform2f(target.getUniformLocation(texProgramDesc.getPixelSizeUniformName()),
                    1f / mScaledW, 1f / mScaledH);
            GLES20.glUniform1f(target.getUniformLocation(texProgramDesc.getIntensityUniformName()), gaussianBlurLevel);
        }
    };

    @Override
    protected void onViewSizeChanged(Size<Integer> size) {
        super.onViewSizeChanged(size);

        // The old targets match the previous size, so they are released before the new scaled size
        // is computed.
        freeTextures(null);
        // Truncates toward zero: 1080 × 0.3 gives 324 and 1920 × 0.3 gives 576, while a width
        // under 4 gives 0.
        mScaledW = (int) (size.width * PRE_SCALE);
        mScaledH = (int) (size.height * PRE_SCALE);
    }
}
