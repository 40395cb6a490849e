/*
 * Masks the first of two children with the second on the GPU. With exactly two children and its
 * three view-sized textures present, the group renders the background into one texture and the
 * matte child into a second. A matte program then draws the background into a third texture while
 * an observer binds the matte texture as the overlay, and the third texture is drawn to the real
 * target. The program exists only if a mode was given before attach.
 */
package com.taobao.gpuviewx.support.matte;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.GLObject;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.texture.GL2DTextureSampler;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTextureUnit;
import com.taobao.gpuviewx.base.operate.IObserver;
import com.taobao.gpuviewx.support.BlendMode;
import com.taobao.gpuviewx.view.GLRootView;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.GPUViewGroup;

public class GPUMatteViewGroup extends GPUFrameLayout {

    /**
     * renderChild takes the matte path only at exactly this child count; any other count uses the
     * ordinary frame-layout rendering.
     */
    private static final int MAX_LAYER_COUNT = 2;

    /**
     * Set by the three-argument addView; each call overwrites it, so the last call decides the
     * mode for the whole group, and it is read only when the view attaches to its root.
     */
    private BlendMode mBlendMode;
    private GLProgram<MatteProgramDescriber> mProgram;

    /**
     * A single sampler on its own texture unit, reused every frame to feed mChildTexture to the
     * matte program.
     */
    private final GL2DTextureSampler mTextureSampler = new GL2DTextureSampler(GLTextureUnit.obtain());
    private GLBlankTexture mBaseTexture, mChildTexture, mMixedTexture;
    /**
     * Runs when the matte program is put into use and binds the current mChildTexture to the
     * overlay uniform; it reads the field at that moment, so it picks up textures recreated after
     * a resize.
     */
    private IObserver<GLProgram> mProgramObserver = target -> {
        GLProgram<MatteProgramDescriber> program = target;
        MatteProgramDescriber descriptor = program.descriptor;
        mTextureSampler.setup(mChildTexture, program.getUniformLocation(descriptor.getOverlayTextureUniformName()));
        mTextureSampler.bind();
    };

    public GPUMatteViewGroup() {
    }

    public GPUMatteViewGroup(boolean enableDrawingCache) {
        super(enableDrawingCache);
    }

    public void addView(GPUView view, GPUViewGroup.LayoutParameter params, BlendMode mode) {
        super.addView(view, params);
        this.mBlendMode = mode;
    }

    @Override
    protected void onAttachToRootView(GLRootView root) {
        super.onAttachToRootView(root);

        // Without a mode no program is built, and renderChild then draws only the background
        // child, leaving the second child undrawn.
        if (mBlendMode != null) {
            MatteProgramDescriber matteProgramDescriber = new MatteProgramDescriber();
            matteProgramDescriber.setMatteMode(mBlendMode);
            mProgram = obtainProgram(matteProgramDescriber);
            mProgram.disableLocCache();
        }
    }

    @Override
    protected void renderChild(GLCanvas canvas) {
        // The textures are null until the first size change and again after detach, so frames
        // drawn then take the parent's path.
        if (getChildCount() != MAX_LAYER_COUNT || mBaseTexture == null || mChildTexture == null || mMixedTexture == null) {
            super.renderChild(canvas);
            return;
        }

        //上层应用调用addView的顺序很重要，认为第一个是背景层，第二个是matte层，直接以正序渲染
        {
            //背景层渲染到 mBaseTexture上
            canvas.pushRenderTargetTexture(mBaseTexture);
            GPUView backgroundView = getChildAtIndex(0);
            renderOneChild(backgroundView, canvas);
            canvas.popRenderTargetTexture();

            GPUView matteView = getChildAtIndex(1);
            if (mProgram != null) {
                // The observer is set before drawing, so the overlay sampler is bound when
                // drawTextureWithProgram puts the program into use below.
                mProgram.setProgramUseObserver(mProgramObserver);

                //matte层渲染到 mChildTexture上
                canvas.pushRenderTargetTexture(mChildTexture);
                renderOneChild(matteView, canvas);
                canvas.popRenderTargetTexture();

                //将mBaseTexture和mChildTexture合并到mMixedTexture上
                canvas.pushRenderTargetTexture(mMixedTexture);
                canvas.drawTextureWithProgram(mBaseTexture, mProgram, 0, 0, v_size.width, v_size.height);
                canvas.popRenderTargetTexture();

                //合并的结果，mMixedTexture，画到实际目标上
                drawTexture(canvas, mMixedTexture);
            } else {
                //不需要matte时，直接将mBaseTexture画到实际目标上
                drawTexture(canvas, mBaseTexture);
            }
        }
    }

    private void drawTexture(GLCanvas canvas, GLTexture texture) {
        canvas.drawTexture(texture, 0, 0, v_size.width, v_size.height);
    }

    protected void attachToGL(GLObject obj) {
        mRootView.getAttacher().attachToGL(obj);
    }

    @Override
    protected void onViewSizeChanged(Size<Integer> newSize) {
        super.onViewSizeChanged(newSize);

        // The old textures are released before new ones are made, so the three fields always match
        // the current size.
        returnTexture();
        createTexture(newSize);
    }

    @Override
    protected void onDetachFromRootView(GLRootView root) {
        super.onDetachFromRootView(root);

        returnTexture();
    }

    private void createTexture(Size<Integer> size) {
        mBaseTexture = obtainTexture(size);
        mChildTexture = obtainTexture(size);
        mMixedTexture = obtainTexture(size);
    }

    private void returnTexture() {
        freeTexture(mBaseTexture);
        mBaseTexture = null;

        freeTexture(mChildTexture);
        mChildTexture = null;

        freeTexture(mMixedTexture);
        mMixedTexture = null;
    }
}
