/*
 * Renderer whose invalidate does nothing, so frames are drawn only when a caller runs draw(),
 * which posts a frame and blocks until onFrameComplete wakes it.
 */
package com.taobao.gpuviewx.view;

import com.taobao.gpuviewx.base.gl.GLContext;

public class GLBlockRootViewRenderer extends GLRootViewRenderer
{

	public GLBlockRootViewRenderer(GLContext context)
	{
		super(context);
	}

	@Override
	protected void onDestroy()
	{
		
	}

	@Override
	protected void onFrameComplete(boolean isSuccess)
	{
		synchronized(this)
		{
			notify();
		}
	}

	@Override
	protected void invalidate()
	{
		
	}

	public final boolean draw()
	{
		synchronized(this)
		{
			// Returns false without waiting when postDraw does not accept the frame.
			if (postDraw())
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
}
