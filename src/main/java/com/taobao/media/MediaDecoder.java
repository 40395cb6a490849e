package com.taobao.media;

import android.os.Build;
import android.util.Log;

/**
 * Thin wrapper over a native decoder; each instance owns one native handle, created in the
 * constructor and released when the object is finalized.
 */
public class MediaDecoder {
	private static final String TAG = "MediaDecoder";

	/**
	 * Set only when the MediaEncode library fails to load; a tpffmpeg failure alone leaves it
	 * false.
	 */
	private static boolean loadMediaDecodeFailed = false;

	public static boolean isLoadMediaDecodeFailed() {
		return loadMediaDecodeFailed;
	}

	public static void setLoadMediaDecodeFailed(boolean loadMediaDecodeFailed) {
		MediaDecoder.loadMediaDecodeFailed = loadMediaDecodeFailed;
	}

	public static class TBMediaVideoFormat{
		public static int TBMedia_FMT_YUV420P = 0;
		public static int TBMedia_FMT_NV12 	= 1;
		public static int TBMedia_FMT_NV21 	= 2;
		public static int TBMedia_FMT_RGBA 	= 3;
		public static int TBMedia_FMT_ARGB 	= 4;
		public static int TBMedia_FMT_ABGR 	= 5;
		public static int TBMedia_FMT_BGRA 	= 6;
	}

	/**
	 * Libraries are loaded before the native handle is created, but a load failure is not acted on
	 * here, so createNativeHandle can still throw UnsatisfiedLinkError.
	 */
	public MediaDecoder(){
		checkSupport();
		nativeHandle = createNativeHandle();
	}

	@Override
	public void finalize(){
		releaseNativeHanle(nativeHandle);
	}

	/**
	 * Tries both libraries even if the first fails, so every missing one is logged; returns true
	 * only when both load. Safe to call again, since reloading an already loaded library is a
	 * no-op.
	 */
	public static boolean checkSupport(){
		boolean loaded = true;
		try {
			System.loadLibrary("tpffmpeg");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			Log.e(TAG, "pay attention don't forget add tpffmpeg.so!", e);
			loaded = false;
		}

		try {
			System.loadLibrary("MediaEncode");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			loadMediaDecodeFailed = true;
			Log.e(TAG,"no MediaEncode.so on this cpu strucature@"+ Build.CPU_ABI, e);
			loaded = false;
		}

		return loaded;
	}

	//only call this function once
	//type default 0
	public native int Initialize(String inFileName, int type);
	//返回视频宽度
	public native int GetVideoWidth();
	//返回视频高度
	public native int GetVideoHeight();
	//返回视频时长，单位微秒
	public native long GetVideoTotalTimeUs();
	//返回当前的解码进度
	public native int GetProgress();
	public native int GetVideoFrameSize();
	//设置目标音频格式
	public native int SetTargetAudioFormat(int samplesPerSec, int channels, int bitsPerSample);
	//decode next frame
	public native long DecodeVideoFrame(byte[] yuvdata);
	//decode one audio frame ret in buffer, return actual pcm bytes
	public native int DecodeAudioFrame(byte[] buffer);
	//0 if audio decode not finish
	public native int IsAudioDecodeStop();
	//0 if video decode not finish
	public native int IsVideoDecodeStop();

	//get very recent vidoe decode frame rate
	public native float GetRealFrameRate(); //返回当前解码的帧率

	public native int GetRealVideoSeekIndex(); //返回当前Seek到的帧的index

	//set video re seek frame index, frame index range [0,...,n-1]
	public native int SetVideoSeekFrameIndex(int frame_index);

	//release resource
	public native int Finish();

	private native long createNativeHandle();
	private native void releaseNativeHanle(long handle);

	private long nativeHandle;
}
