/*
 * Root view bound to a surface agent: surface creation and destruction become bind and unbind
 * posts on the GLSurfaceContext. Each frame clears the buffer and sets the viewport and blending
 * before drawing, and swaps buffers afterwards.
 */
package com.taobao.gpuviewx.view;

import android.opengl.GLES20;
import android.view.MotionEvent;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLSurface;
import com.taobao.gpuviewx.base.gl.GLSurfaceAgent;
import com.taobao.gpuviewx.base.gl.GLSurfaceContext;
import com.taobao.gpuviewx.internal.BlendFunc;

public final class GLHoldSurfaceRootView extends GLRootView implements GLSurfaceAgent.IGLSurfaceObserver
{
	
	private final GLSurfaceContext mContext;

	public GLHoldSurfaceRootView(GLSurfaceAgent agent, GLRootViewRenderer renderer, GLSurfaceContext context)
	{
		super(context, renderer);
		mContext = context;
		agent.observeSurface(context, this);
	}

	@Override
	public void onSurfaceCreated(GLSurface surface)
	{
		mContext.postBindSurface(surface);
	}

	@Override
	public void onSurfaceDestroyed(GLSurface surface)
	{
		// The surface is destroyed in the callback that runs after unbinding, not while it is
		// still bound.
		mContext.postUnbindSurface(surface, target -> mContext.destroySurface(surface));
	}

	@Override
	public boolean onDispatchTouchEvent(MotionEvent event)
	{
		return dispatchTouchEvent(event);
	}

	@Override
	protected BlendFunc onPreDraw(Size<Integer> size)
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glClearColor(0F, 0F, 0F, 0F);
		GLES20.glViewport(0, 0, size.width, size.height);
    	GLES20.glEnable(GLES20.GL_BLEND);
		return super.onPreDraw(size);
	}

	@Override
	protected void onPostDraw()
	{
		// Called from the finally block of GLRootView.draw, so buffers are swapped even when there
		// is no content view.
		mContext.swapBuffers();
	}

}
