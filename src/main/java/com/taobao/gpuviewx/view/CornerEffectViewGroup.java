/*
 * Draws its children with rounded corners by rendering them into an offscreen texture and then
 * drawing an alpha-mask image over each corner with an erasing blend. One mask image, drawn at the
 * radius size, is rotated about its centre by 0, 90, 180 and 270 degrees for the four corners, and
 * the finished texture is drawn into the parent target. The textures are attached to GL when the
 * view joins a root view and detached when it leaves, and the offscreen texture is resized on
 * layout.
 */
package com.taobao.gpuviewx.view;

import android.content.Context;
import android.opengl.Matrix;

import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTexture;
import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.gpuviewx.internal.descriptors.program.AlphaMaskProgramDescriptor;
import com.taobao.gpuviewx.internal.descriptors.texture.AssertTextureDescriptor;

public class CornerEffectViewGroup extends GPUFrameLayout
{

	private int mCornerRadius = 0;

	/**
	 * Starts at zero size; onLayout resizes it to the view whenever the size changes.
	 */
	private final GLBlankTexture mRenderTargetTexture = new GLBlankTexture(0, 0);

	private final GLTexture mCornerResTextureSmall;
	private final GLTexture mCornerResTextureBig;
	
	private GLTexture mCornerResTexture;

	private GLProgram<AlphaMaskProgramDescriptor> mProgram;

	private final float[] mMatrix = new float[16];

	private final float[] mTempMatrix = new float[16];

	public CornerEffectViewGroup(Context context)
	{
		super(true);
		mCornerResTextureBig = new GLTexture(
			new AssertTextureDescriptor(context.getApplicationContext(), "gpuview_mask_fillet_big.png", "gpu_mask_fillet_big"));
		mCornerResTextureSmall = new GLTexture(
			new AssertTextureDescriptor(context.getApplicationContext(), "gpuview_mask_fillet_small.png", "gpu_mask_fillet_small"));
	}

	public final void setCornerRadius(int radius)
	{
		mCornerRadius = radius;
		// Radii above 128 use the larger mask image and all others use the smaller one; a radius
		// of 0 turns the effect off in onRender.
		mCornerResTexture = mCornerRadius > 128 ? mCornerResTextureBig : mCornerResTextureSmall;
		invalidate();
	}

	@Override
	protected void onRender(GLCanvas canvas, boolean isDirty)
	{
		if (mCornerRadius == 0 || mProgram == null)
		{
			super.onRender(canvas, isDirty);
			return;
		}

		// The masks are drawn under ERASE_WITH_COLOR blending into the same offscreen texture as
		// the children, before that texture is popped.
		canvas.pushRenderTargetTexture(mRenderTargetTexture);
		super.onRender(canvas, isDirty);
		canvas.setBlendFunc(BlendFunc.ERASE_WITH_COLOR);

		Matrix.setIdentityM(mMatrix, 0);
		canvas.drawTextureWithProgramAndTransformMatrix(mCornerResTexture, mProgram, 0, 0, mCornerRadius, mCornerRadius, mMatrix);

		// mMatrix keeps this translation to the texture centre for all later corners; each
		// rotation writes mTempMatrix from it and then translates back by -0.5, so the mask turns
		// about (0.5, 0.5) instead of the origin.
		Matrix.translateM(mMatrix, 0, 0.5f, 0.5f, 0f);
		Matrix.rotateM(mTempMatrix, 0, mMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
		Matrix.translateM(mTempMatrix, 0, -0.5f, -0.5f, 0f);
		// For radius 20 in a 300x200 view, the four masks land at (0,0), (0,180), (280,180) and
		// (280,0).
		canvas.drawTextureWithProgramAndTransformMatrix(mCornerResTexture, mProgram, 0, v_size.height - mCornerRadius, mCornerRadius,
			mCornerRadius, mTempMatrix);

		Matrix.rotateM(mTempMatrix, 0, mMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
		Matrix.translateM(mTempMatrix, 0, -0.5f, -0.5f, 0f);
		canvas.drawTextureWithProgramAndTransformMatrix(mCornerResTexture, mProgram, v_size.width - mCornerRadius, v_size.height - mCornerRadius,
			mCornerRadius, mCornerRadius, mTempMatrix);

		Matrix.rotateM(mTempMatrix, 0, mMatrix, 0, 270.0f, 0.0f, 0.0f, 1.0f);
		Matrix.translateM(mTempMatrix, 0, -0.5f, -0.5f, 0f);
		canvas.drawTextureWithProgramAndTransformMatrix(mCornerResTexture, mProgram, v_size.width - mCornerRadius, 0, mCornerRadius, mCornerRadius,
			mTempMatrix);

		// Blend state and render target are restored in the reverse order of setting, and only
		// then is the finished texture drawn at full view size.
		canvas.restoreBlendFunc();
		canvas.popRenderTargetTexture();
		canvas.drawTexture(mRenderTargetTexture, 0, 0, v_size.width, v_size.height);
	}

	@Override
	protected void onAttachToRootView(GLRootView root)
	{
		super.onAttachToRootView(root);
		mProgram = obtainProgram(new AlphaMaskProgramDescriptor());
		requestAttachToGL(mRenderTargetTexture);
		requestAttachToGL(mCornerResTextureBig);
		requestAttachToGL(mCornerResTextureSmall);
	}

	@Override
	protected void onDetachFromRootView(GLRootView root)
	{
		super.onDetachFromRootView(root);
		requestDetachFromGL(mRenderTargetTexture);
		requestDetachFromGL(mCornerResTextureBig);
		requestDetachFromGL(mCornerResTextureSmall);
	}

	@Override
	protected void onLayout(boolean changeSize, int left, int top, int right, int bottom)
	{
		super.onLayout(changeSize, left, top, right, bottom);
		if (changeSize)
		{
			requestAttachToGL(mRenderTargetTexture.updateSize(v_size.width, v_size.height));
		}
	}
}
