/*
 * Holds the content GPUView tree and drives it each frame: draw lays out the content when flagged,
 * attaches its pending GL resources, starts queued animations at the frame time and renders it. A
 * ReentrantLock serialises drawing with content changes, render start and stop, and runnables
 * passed to safeTouchView. Content is attached only while rendering is active, as set by
 * renderStart and cleared by renderStopped. Subclasses supply the pre-draw blend setup and the
 * post-draw presentation.
 */
package com.taobao.gpuviewx.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLAttachable;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.gpuviewx.base.gl.IGLAttacher;
import com.taobao.gpuviewx.internal.BlendFunc;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public abstract class GLRootView
{

	// content pane needs measure and layout before the next draw
	private static final int FLAG_LAYOUT_CONTENT_PANE = 1;

	// rendering has started and the content view is attached
	private static final int FLAG_ACTIVE = 2;

	private final ReentrantLock mDrawLock = new ReentrantLock();
	
	/**
	 * Animations queued by registerAnimation take the next frame's timestamp as their start time
	 * and then leave the queue.
	 */
	private final LinkedList<Animation> mAnimations = new LinkedList<Animation>();

	private GPUView mContentView;
	
	private final GLContext mContext;

	private int mFlags;

	private GLRootViewRenderer mRenderer;

	public GLRootView(GLContext context, GLRootViewRenderer renderer)
	{
		this.mContext = context;
		setRenderer(renderer);
	}
	
	public void setRenderer(GLRootViewRenderer renderer)
	{
		this.mRenderer = renderer;
		if (this.mRenderer != null)
		{
			this.mRenderer.setRootView(this);
		}
	}

	public final void postRenderRunnable(Runnable runnable)
	{
		this.mContext.postRenderRunnable(runnable);
	}

	public final void postWorkRunnable(Runnable runnable)
	{
		this.mContext.postWorkRunnable(runnable);
	}

	public final void postWorkRunnableDelayed(Runnable runnable, long delayMillis)
	{
		this.mContext.postWorkRunnableDelayed(runnable, delayMillis);
	}
	
	@Deprecated
	public final IGLAttacher getAttacher()
	{
		return mContext;
	}
	
	public GLContext getContext()
	{
		return mContext;
	}

	/**
	 * The old content is detached and the new content attached only while active; an inactive root
	 * view just stores the view, and renderStart attaches it later.
	 */
	public final void setContentView(GPUView contentView)
	{
		final ReentrantLock lock = this.mDrawLock;
		try
		{
			lock.lock();
			if ((this.mFlags & FLAG_ACTIVE) != 0 && this.mContentView != null)
			{
				this.mContentView.detachFromRootView();
			}
			this.mContentView = contentView;
			Log.d("GLRootView", "setContentView");
			if ((this.mFlags & FLAG_ACTIVE) != 0 && this.mContentView != null)
			{
				this.mFlags |= FLAG_LAYOUT_CONTENT_PANE;
				Log.d("GLRootView", "attach contentView and invalidate");
				this.mContentView.attachToRootView(this);
				invalidate();
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	public final void draw(GLCanvas canvas, long currentTimeMillis)
	{
		canvas.setTime(currentTimeMillis);
		// onPreDraw runs before the lock is taken, so its GL setup happens even when there is no
		// content view.
		final BlendFunc preDrawBlendFunc = onPreDraw(canvas.size);
		canvas.setBlendFunc(preDrawBlendFunc);
		final ReentrantLock lock = this.mDrawLock;
		try
		{
			lock.lock();
			if (this.mContentView == null)
			{
				// Returning here still runs the finally block, which releases the lock and calls
				// onPostDraw.
				return;
			}
			if ((this.mFlags & FLAG_LAYOUT_CONTENT_PANE) != 0)
			{
				layoutContentPane(canvas.size);
			}
			// Resources queued on the content view's mAttachSet are attached to GL before
			// rendering, so they are ready when the tree draws with them.
			if (!this.mContentView.mAttachSet.isEmpty())
			{
				for(GLAttachable attachable : this.mContentView.mAttachSet)
				{
					this.mContext.attachToGL(attachable);
				}
				this.mContentView.mAttachSet.clear();
			}
			while(!mAnimations.isEmpty())
			{
				Animation animation = this.mAnimations.removeFirst();
				animation.setStartTime(currentTimeMillis);
			}
			this.mContentView.render(canvas);
		}
		finally
		{
			lock.unlock();
			onPostDraw();
		}
	}
	
	final void requestDetachFromGL(GLAttachable attachable)
	{
		this.mContext.postDetachFromGL(attachable);
	}

	final void renderStart()
	{
		final ReentrantLock lock = this.mDrawLock;
		try
		{
			lock.lock();
			Log.d("GLRootView", "renderStart");
			this.mFlags |= FLAG_ACTIVE;
			if (this.mContentView != null)
			{
				this.mFlags |= FLAG_LAYOUT_CONTENT_PANE;
				Log.d("GLRootView", "attach contentView and invalidate");
				this.mContentView.attachToRootView(this);
				invalidate();
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	final void renderStopped()
	{
		final ReentrantLock lock = this.mDrawLock;
		try
		{
			lock.lock();
			Log.d("GLRootView", "renderStopped");
			this.mFlags &= ~FLAG_ACTIVE;
			if (this.mContentView != null)
			{
				this.mContentView.detachFromRootView();
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	final void registerAnimation(Animation animation)
	{
		this.mAnimations.add(animation);
		this.mRenderer.invalidate();
	}

	/**
	 * Runs the runnable under the draw lock, so it cannot overlap a frame, a content change or
	 * render start and stop.
	 */
	final void safeTouchView(Runnable runnable)
	{
		final ReentrantLock lock = this.mDrawLock;
		try
		{
			lock.lock();
			runnable.run();
		}
		finally
		{
			lock.unlock();
		}
	}
	
	final boolean dispatchTouchEvent(MotionEvent ev)
	{
		return this.mContentView != null && this.mContentView.dispatchTouchEvent(ev);
	}

	/**
	 * Skips the call when the flag is already set, so repeated requests before the next draw cause
	 * only one invalidate.
	 */
	final void requestLayoutContentPane()
	{
		if ((this.mFlags & FLAG_LAYOUT_CONTENT_PANE) != 0)
		{
			return;
		}
		this.mFlags |= FLAG_LAYOUT_CONTENT_PANE;
		this.mRenderer.invalidate();
	}
	
	protected final void invalidate()
	{
		this.mRenderer.invalidate();
	}

	protected BlendFunc onPreDraw(Size<Integer> size)
	{
		return BlendFunc.NORMAL;
	}

	private void layoutContentPane(Size<Integer> size)
	{
		// The flag is cleared before measuring, so a layout request made during measure or layout
		// sets it again for the following frame.
		this.mFlags &= ~FLAG_LAYOUT_CONTENT_PANE;
		// The content is measured EXACTLY to the canvas size and laid out to fill it from (0,0).
		this.mContentView.measure(View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY));
		this.mContentView.layout(0, 0, size.width, size.height, size.width, size.height);
	}

	protected abstract void onPostDraw();

}
