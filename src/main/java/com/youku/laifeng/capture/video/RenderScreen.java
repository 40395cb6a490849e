/*
 * Draws the camera texture onto an on-screen SurfaceTexture through an EGL window surface from the
 * EglManager. setSurface swaps that surface and draw renders into it, both under mRenderLock, so a
 * frame never uses a released surface. A null texture stops drawing, and draw then returns false.
 */
package com.youku.laifeng.capture.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;

import com.taobao.living.internal.render.EglManager;
import com.youku.laifeng.capture.opengl.GlOutputDrawer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * opengl texture rendering to a Surface
 * 
 */
public class RenderScreen {
	private EglManager mEGLManager;

	private EGLSurface mRenderSurface;
	private GlOutputDrawer mOutputDrawer;
	private ReentrantLock mRenderLock;

	public RenderScreen(EglManager eglManager) { 
		mEGLManager = eglManager;
		mRenderLock = new ReentrantLock();
		mOutputDrawer = new GlOutputDrawer();
	}

	public void setSurface(SurfaceTexture surfaceTexture) {
		mRenderLock.lock();
		// A context must be current to release or create EGL surfaces; it is released again once
		// the swap is done.
		mEGLManager.makeEGLContext();
		if (mRenderSurface != null) {
			mEGLManager.releaseEGLSurface(mRenderSurface);
		}
		if (surfaceTexture == null) {
			mRenderSurface = null;
		} else {
			mRenderSurface = mEGLManager.makeEGLSurface(surfaceTexture);
		}
		mEGLManager.releaseEGLContext();
		mRenderLock.unlock();
	}
	
	public void setInputSize(int widthIn,int heightIn) {
		mOutputDrawer.setInputSize(widthIn, heightIn);
	}
	
	public void setOutputSize(int widthOut,int heightOut){
		mOutputDrawer.setOutputSize(widthOut, heightOut);
	}

	public void setTextureId(int surfaceTextureOesId) {
		mOutputDrawer.setTextureId(surfaceTextureOesId);
	}

	public void prepare() {
		mOutputDrawer.prepare();
	}

	public boolean draw(float[] texMtx) {
		boolean drawed = false;
		mRenderLock.lock();
		try {
			if (mRenderSurface != null) {
				mEGLManager.makeCurrentSurface(mRenderSurface); //screen surface as current context
				
				mOutputDrawer.draw(texMtx);
 
				mEGLManager.swapSurfaceBuffers(mRenderSurface);// swap buffer for screen
				// Unbinds the context so later users of the EglManager start with no current
				// surface.
				mEGLManager.releaseEGLContext();
				drawed = true;
			}
		} finally {
			mRenderLock.unlock();
		}
		return drawed;
	}

}
