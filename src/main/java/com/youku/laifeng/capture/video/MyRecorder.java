/*
 * Wraps a MediaCodec video encoder that is fed through an input Surface. firstTimeSetup creates
 * the codec, wraps its Surface in an EGL surface and starts it, and startSwapData then launches a
 * thread that hands encoded output to the listener. Callers draw into the EGL surface between
 * makeCurrent and swapBuffers, and each swap stamps the frame with System.nanoTime. stop ends the
 * input, waits for the drain thread to see the end flag, then releases the codec and surfaces. The
 * drain thread also counts output frames and bytes to refresh the fps and rate figures about once
 * a second.
 */
package com.youku.laifeng.capture.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.laifeng.capture.log.CaptureLog;
import com.youku.laifeng.capture.mediacodec.VideoMediaCodec;
import com.taobao.living.internal.render.EglManager;

import java.nio.ByteBuffer;

/**
 * video codec the class
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MyRecorder {
	private OnVideoEncodeListener mListener;
	private VideoConfiguration mConfiguration;
	private MediaCodec mMediaCodec;
	private Surface mCodecSurface;
	private EGLSurface mCodecEGLSurface;
	private EglManager mEGLManager;
	private EncodeThread mEncodeThread;
	private boolean mPause;
	private BufferInfo mBufferInfo;
	
	private int mVideoEncodeOutputFps = 0;
	private int mVideoEncodeOutputCount = 0;
	private long mLastCalcSysTime = -1;
	private int mVideoEncodeOutputBps = 0;
	private long mVideoEncodeOutputTotalBitrate = 0;

	public MyRecorder(VideoConfiguration configuration) {
		mConfiguration = configuration;
		mEncodeThread = new EncodeThread();
		mBufferInfo = new BufferInfo();
	}
	public void setVideoEncodeListener(OnVideoEncodeListener l) {
	    mListener = l;
	}

	public void setPause(boolean pause) {
		mPause = pause;
	}
	
	/**
	 * Does the work only when neither codec nor EGL surface exists, and returns true on that first
	 * success. The caller uses this to start the drain thread exactly once, since a Thread can be
	 * started only once.
	 */
	public synchronized boolean firstTimeSetup(EglManager eglManager) {
		if (mMediaCodec == null && mCodecEGLSurface == null) {
			mEGLManager = eglManager;
			try {
				mMediaCodec = VideoMediaCodec.getVideoMediaCodec(mConfiguration);
				// MediaCodec allows an input surface to be created only after the codec is
				// configured and before start, hence this order.
				mCodecSurface = mMediaCodec.createInputSurface();
				mCodecEGLSurface = mEGLManager.makeEGLSurface(mCodecSurface);
				mMediaCodec.start();
				return true;
			} catch (Exception e) {
				if (mMediaCodec != null) {
					mMediaCodec.release();
				}
				throw (RuntimeException) e;
			}
		}
		return false;
	}
	
	public void startSwapData() {
		mEncodeThread.start();
	}

	public synchronized void makeCurrent() {
		if (mCodecEGLSurface != null) {
			mEGLManager.makeCurrentSurface(mCodecEGLSurface);
		}
	}
	
	public synchronized void swapBuffers() {
		// While paused no swap happens, so no frames reach the encoder.
		if (mMediaCodec != null && !mPause) {
			if (mCodecEGLSurface != null) {
				mEGLManager.swapSurfaceBuffers(mCodecEGLSurface);
				mEGLManager.setSurfacePts(mCodecEGLSurface, System.nanoTime());
			}
		}
	}
	
	public synchronized void stop() {
		if (mMediaCodec != null) {
			// Ending input first lets the drain thread receive the end-of-stream buffer and exit;
			// joining before stop and release keeps it from touching a released codec.
			mMediaCodec.signalEndOfInputStream();
			try {
				mEncodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mMediaCodec.stop();
			mMediaCodec.release();
			mMediaCodec = null;
		}
		if (mCodecEGLSurface != null) {
			mEGLManager.releaseEGLSurface(mCodecEGLSurface);
			mCodecSurface.release();
			mCodecEGLSurface = null;
		}
	}

	public synchronized void releaseSurface() {
		if (mCodecEGLSurface != null) {
			mEGLManager.releaseEGLSurface(mCodecEGLSurface);
			mCodecSurface.release();
			mCodecEGLSurface = null;
		}
	}

	private class EncodeThread extends Thread {
		@Override
		public void run() {
			ByteBuffer[] outBuffers =  mMediaCodec
					.getOutputBuffers();
			for (;;) {
				int outBufferIndex = mMediaCodec.dequeueOutputBuffer(
						mBufferInfo, 12000);
				if (outBufferIndex >= 0) {
					ByteBuffer bb = outBuffers[outBufferIndex];
					if (mListener != null) {
						mListener.onVideoEncode(bb, mBufferInfo);
					}
					mMediaCodec.releaseOutputBuffer(outBufferIndex, false);
					
					// Update the output fps and bps once per second
					if (System.currentTimeMillis() - mLastCalcSysTime >= 1000) {
						mVideoEncodeOutputFps = mVideoEncodeOutputCount;
						// Sizes are byte counts, so this is bytes per second over the elapsed
						// time: 250000 bytes in 1000 ms gives 250000.
						mVideoEncodeOutputBps = (int)(mVideoEncodeOutputTotalBitrate * 1000 / (System.currentTimeMillis() - mLastCalcSysTime));
						
						mLastCalcSysTime = System.currentTimeMillis();
						mVideoEncodeOutputCount = 0;
						mVideoEncodeOutputTotalBitrate = 0;
					}
					
					mVideoEncodeOutputCount++;
					mVideoEncodeOutputTotalBitrate += mBufferInfo.size;

					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						CaptureLog.d("MyRenderer",
								"Video end signal arrive");
						break;
					}
				} else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = mMediaCodec.getOutputFormat();
					if (mListener != null) {
					    mListener.onVideoFormatChange(newFormat);
					}
				} else if (outBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// The buffer array was replaced, so later indices must be looked up in the new
					// array.
					outBuffers = mMediaCodec.getOutputBuffers();
				} else {
					// No output is ready yet, so sleep briefly before polling again.
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public boolean setRecorderBps(int bps) {
		boolean settingSuccess = false;
		// Applies only once setup has made the codec and its EGL surface; otherwise it returns
		// false.
		if (mMediaCodec != null && mCodecEGLSurface != null) {
			// bps is taken in thousands: 800 becomes 800000 bits per second.
			CaptureLog.d("MyRenderer", "bps :" + bps * 1000);
			Bundle bundle = new Bundle();
			bundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bps * 1000);
			try {
				mMediaCodec.setParameters(bundle);
				settingSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return settingSuccess;
	}
	
	public int getVideoEncodeOutputFps() {
		return mVideoEncodeOutputFps;
	}
	
	public int getVideoEncodeOutputBps() {
		return mVideoEncodeOutputBps;
	}
}
