/*
 * Draws the camera texture into the encoder surface of the current MyRecorder. setRecorder and
 * draw both hold mRecordLock, so a recorder cannot be swapped out mid-frame, and the outgoing
 * recorder's EGL surface is released under that lock. The first draw with a new recorder sets up
 * its encoder and starts its drain thread.
 */
package com.youku.laifeng.capture.video;

import android.annotation.TargetApi;
import android.os.Build;

import com.taobao.living.internal.render.EglManager;
import com.youku.laifeng.capture.opengl.GlOutputDrawer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * opengl texture after process through encoders coding
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RenderRecord {
	private EglManager mEGLManager;
	private GlOutputDrawer mOutputDrawer;
	private MyRecorder mRecorder;
	private ReentrantLock mRecordLock;

	public RenderRecord(EglManager eglManager){
		mEGLManager = eglManager;
		mRecordLock = new ReentrantLock();
		mOutputDrawer = new GlOutputDrawer();
	}
	
	/* encode  */
	public synchronized void setRecorder(MyRecorder recorder) {
		mRecordLock.lock();
		if (mRecorder != null) {
			mRecorder.releaseSurface();
		}
		if (recorder != null) {
			this.mRecorder = recorder;
		} else {
			this.mRecorder = null;
		}
		mRecordLock.unlock();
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
	
	public void setMirror(boolean isMirror) {
		mOutputDrawer.setMirror(isMirror);
	}

	public void prepare() {
		mOutputDrawer.prepare();
	}

	/**
	 * Returns false and draws nothing when no recorder is set.
	 */
	public boolean draw(float[] texMtx) {
		boolean drawed = false;
		mRecordLock.lock();
		if (mRecorder != null) {
			if (mRecorder.firstTimeSetup(mEGLManager)) {
				mRecorder.startSwapData();
			}
			mRecorder.makeCurrent();

			mOutputDrawer.draw(texMtx);

			mRecorder.swapBuffers();
			// Leaves no surface current after each frame, so the next user of the EglManager binds
			// its own surface.
			mEGLManager.releaseEGLContext();
			drawed = true;
		}
		mRecordLock.unlock();
		return drawed;
	}

}
