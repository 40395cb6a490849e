/*
 * Renders its children into an offscreen texture and then draws that texture through the radial
 * blur program while a positive blur level is set. The program is obtained on attach and the
 * texture is recreated on every size change. Uniforms are filled by an observer at the moment the
 * program is used.
 */
package com.taobao.gpuviewx.support.radial;

import android.opengl.GLES20;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;
import com.taobao.gpuviewx.base.operate.IObserver;
import com.taobao.gpuviewx.view.GLRootView;
import com.taobao.gpuviewx.view.GPUFrameLayout;

public class RadialBlurViewGroup extends GPUFrameLayout
{
	
	private GLProgram<RadialBlurProgramDescriptor> mProgram;
	
	private GLBlankTexture mRenderTargetTexture;
	
	/**
	 * Volatile because it is written by setRadialBlurLevel and read during rendering and in the
	 * uniform observer.
	 */
	private volatile int radialBlurLevel = 0;
	
	public RadialBlurViewGroup()
	{
		
	}

	public RadialBlurViewGroup(boolean enableDrawingCache)
	{
		super(enableDrawingCache);
	}

	public void setRadialBlurLevel(int radialBlurLevel)
	{
		if (this.radialBlurLevel != radialBlurLevel)
		{
			this.radialBlurLevel = radialBlurLevel;
			invalidate();
		}
	}
	
	@Override
	protected void onAttachToRootView(GLRootView root)
	{
		super.onAttachToRootView(root);
		mProgram = obtainProgram(new RadialBlurProgramDescriptor());
	}

	@Override
	protected void onDetachFromRootView(GLRootView root)
	{
		super.onDetachFromRootView(root);
		freeTexture(mRenderTargetTexture);
	}
	
	@Override
	protected void onRender(GLCanvas canvas, boolean isDirty)
	{
		// Falls back to plain rendering for a level of zero or below, before the first size change
		// has created the texture, or before attach has obtained the program.
		if (radialBlurLevel <= 0 || mRenderTargetTexture == null || mProgram == null)
		{
			super.onRender(canvas, isDirty);
		}
		else
		{
			mProgram.setProgramUseObserver(mProgramUseObserver);
			// Children go into the texture between push and pop, and only then is the texture
			// drawn to the outer target with the blur program, which fires the observer.
			canvas.pushRenderTargetTexture(mRenderTargetTexture);
			super.onRender(canvas, isDirty);
			canvas.popRenderTargetTexture();
			canvas.drawTextureWithProgram(mRenderTargetTexture, mProgram, 0, 0, v_size.width, v_size.height);
		}
	}
	
	@Override
	protected void onViewSizeChanged(Size<Integer> size)
	{
		super.onViewSizeChanged(size);
		freeTexture(mRenderTargetTexture);
		mRenderTargetTexture = obtainTexture(size);
	}

	private IObserver<GLProgram> mProgramUseObserver = target ->
    {
		RadialBlurProgramDescriptor texProgramDesc = (RadialBlurProgramDescriptor)target.descriptor;
		// Radius 2.0 covers the whole view while the corner distance sqrt(0.25+0.25*aspect^2)
		// stays under 2, that is for aspect up to about 3.87; a 1080x1920 view has aspect 1.78 and
		// corner distance about 1.02.
		GLES20.glUniform1f(target.getUniformLocation(texProgramDesc.getRadiusUniformName()), 2.0f);
        GLES20.glUniform1f(target.getUniformLocation(texProgramDesc.getAspectUniformName()), 1.0f * v_size.height / v_size.width);
        GLES20.glUniform2f(target.getUniformLocation(texProgramDesc.getCenterUniformName()), 0.5f, 0.5f);
        GLES20.glUniform1i(target.getUniformLocation(texProgramDesc.getBlurLevelUniformName()), radialBlurLevel);
    };
	
}
