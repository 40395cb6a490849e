/*
 * Loads three native libraries and binds each Java object to a native encoder instance, exposing
 * native methods for live encoding, MP4 editing, re-encoding and playback or filter handles. The
 * constructor runs checkSupport before createNativeHandle, and finalize hands that handle back to
 * native code. The static audio helpers share one AudioTrack: audioInit creates and starts it, and
 * the write helpers need that to have happened first. The static ndkNotify methods forward events
 * to at most one registered listener, and only log them when none is set.
 */
package com.taobao.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

public class MediaEncoder {

	private static final String TAG = "MediaEncoder";

	/**
	 * Set to true only when the MediaEncode library fails to load in checkSupport; nothing in
	 * checkSupport resets it, so it stays true until setLoadMediaEncodeFailed clears it.
	 */
	private static boolean loadMediaEncodeFailed = false;

	public static boolean isLoadMediaEncodeFailed() {
		return loadMediaEncodeFailed;
	}

	public static void setLoadMediaEncodeFailed(boolean loadMediaEncodeFailed) {
		MediaEncoder.loadMediaEncodeFailed = loadMediaEncodeFailed;
	}

	public MediaEncoder(){
		// The result of checkSupport is ignored, but the libraries must be loaded before
		// createNativeHandle, a native method, can be linked; if loading failed, that call throws
		// UnsatisfiedLinkError.
		checkSupport();
		nativeHandle = createNativeHandle();
	}

	@Override
	protected void finalize(){
		releaseNativeHanle(nativeHandle);
	}

	/**
	 * Each library has its own try block, so one failure does not stop the other loads; the result
	 * is true only when all three libraries load.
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
			// Only this library's failure is recorded in the static flag; a failure of tpffmpeg or
			// videostudio only changes the return value.
			loadMediaEncodeFailed = true;
			Log.e(TAG, "no MediaEncode.so on this cpu strucature@"+ Build.CPU_ABI, e);
			loaded = false;
		}

		try {
			System.loadLibrary("videostudio");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			Log.e(TAG, "pay attention don't forget add  videostudio.so!", e);
			loaded = false;
		}

		return loaded;
	}

	//only call this function once
	public native int Init(String outFileName, long audioSampe_rate, long audio_channels, long audio_sampe_size,int video_width, int video_height,int video_colorspace,int video_framerate);
	/**
	 * Each later Init variant adds parameters to the previous list; MediaEncoderMgr picks among
	 * them by overload and treats any of them as initializing the encoder.
	 */
	public native int InitWithQuality(String outFileName, long audioSampe_rate, long audio_channels, long audio_sampe_size,int video_width, int video_height,int video_colorspace,int video_framerate,int quality);

	public native int InitWithClip(String outFileName, long audioSampe_rate, long audio_channels, long audio_sampe_size,int video_width, int video_height,int video_colorspace,int video_framerate,int quality,boolean isClip,int cutulineNum);
	public native int InitWithClipAndDegree(String outFileName, long audioSampe_rate, long audio_channels, long audio_sampe_size,int video_width, int video_height,int video_colorspace,int video_framerate,int quality,boolean isClip,int degree);

	public native int InitWithClipAndDegreeAndResizeAndGop(String outFileName, long audioSampe_rate, long audio_channels, long audio_sampe_size,
														   int video_width, int video_height,int video_colorspace,
														   int video_framerate,int quality,boolean isClip,int degree, int gop_size,
														   int dst_str_x, int dst_str_y, int dst_width, int dst_height);

	public native int SetRealAudioSampleRate(int real_sample_rate);
	//return how much samples per channel to be inputFrame
	public native long InputSamples();
	//return max size of output bytes
	public native int MaxOutBytes();
	//encode one frame video
	public native int EncodeVideoFrame(byte[] buf,long timeStapme);
	//设置视频水印
	public native int SetVideoWaterMark(byte[] buf, int x, int y,int width, int height);
	//encode one frame audio
	public native int EncodeAudioFrame(byte[] buf,long samples,long timeStapme);
	public native int setFirstAudioFrameTimeStamp(long timeStampLong);
	//encode one frame audio wit aacfile
	public native int EncodeAudioFrameWithAACMusic(String aacfile);
	//encode one frame audio wit mp3file
	public native int EncodeAudioFrameWithMusicMixed(String musicfilename, long start_time_ms);
	//release resource
	public native int Finish();

	private native long createNativeHandle();
	private native void releaseNativeHanle(long handle);

	private long nativeHandle;

    public native int AacfileCopyToMp4(String inMp4,String aacFilePath, String outMp4);
    public native int Mp4UpdateVideoSpeed(String inMp4, String outMp4,long[] start_times, long[] end_times,float[] speed);

    public native long OverAgainFilter(String rootPath, String inMp4, String outMp4,long[] start_times, long[] end_times);

    public native int TimeBackFilter(String inMp4, String outMp4);//时光倒过来，pts重算
    public native int CancelTimeBackFilter();//取消
    //seeker,pts重算
    public native int VideoSeekerAndRotationFilter(String inMp4, String outMp4,long start_time_us, long end_time_us);
    public native int CancelVideoSeekerAndRotation();//取消

	public native int mergeMp4Files(String[] inputPaths,String outputPath);
	/**
	 * Returns a handle that is passed back to reEncodeMp4FilesStart, reEncodeMp4FilesCancel and
	 * reEncodeMp4FilesFinish, which is how MediaEncoderMgr uses it.
	 */
	public native long reEncodeMp4FilesCreateHandle(String[] inputPaths, String[] outputPaths,double factor,int bitrate);
	public native int reEncodeMp4FilesStart(long handle);
	public native int reEncodeMp4FilesCancel(long handle);
	public native int reEncodeMp4FilesFinish(long handle);

	public native static void ffInit();
	public native static void destroyPlay(long handle);
	/**
	 * The long returned here is the handle that destroyPlay, OnStartPlay, OnStopPlay, stepPlay,
	 * setPlayFilter and getProcessPercentage take.
	 */
	public native static long initPlay(String path,int widget,int height);
	public native static void OnStartPlay(long handle);
	public native static void OnStopPlay(long handle);
    public native static float getProcessPercentage(long handle);
    public native static void setPlayFilter(long handle,int filter);
    public native static void stepPlay(long handle);
    public native static long initFilterRecord(String srcPath,String destPath,int width,int height,int filter_type);
    public native static long initWatermarkRecord(String srcPath,String destPath,int watermarkResource,Bitmap bitmap,int x,int y);

	public native static void stepImage(long handle,int progress);
	public native static long initImageFilter(Bitmap bitmap, int filter_type, int width, int height);
	public native static long initBeautify(String srcPath, int level, int reviseLevel, int filter_type);
	/**
	 * Called from registerNativeListener, and only when a non-null Context is given.
	 */
	public native static void nativeSetContext(Context obj);
	/**
	 * One track shared by every caller; the first successful audioInit creates it and later calls
	 * reuse it, so the parameters of those later calls only change the logged buffer size.
	 */
	static protected android.media.AudioTrack mAudioTrack;

	/**
	 * Returns 0 when a track exists and plays, and -1 when the new track fails to reach
	 * STATE_INITIALIZED.
	 */
	public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
		int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
		// Bytes per frame, which is channels times bytes per sample: stereo 16-bit gives 4, mono
		// 8-bit gives 1.
		int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

		Log.e("Marlo", "Marlo audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + ((float)sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer" );

		// Use at least the minimum buffer size the track requires
		desiredFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

		// desiredFrames has just been raised to at least the track's minimum, converted from bytes
		// to frames by rounding up: a 3842-byte minimum with frameSize 4 gives (3842+3)/4 = 961
		// frames.
		if (mAudioTrack == null) {
			// The buffer size is given in bytes, so frames are multiplied back: 961 frames times 4
			// bytes gives 3844.
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelConfig, audioFormat, desiredFrames * frameSize, AudioTrack.MODE_STREAM);

			// Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid
	        if (mAudioTrack.getState() != mAudioTrack.STATE_INITIALIZED) {
	            Log.e("SDL", "Failed during initialization of Audio Track");
	            // Clearing the field lets the next audioInit try to create a track again instead
	            // of reusing an invalid one.
	            mAudioTrack = null;
	            return -1;
	        }

			// A streaming track plays data as the write helpers queue it, so it is started here
			// once, right after creation.
			mAudioTrack.play();
		}

		// Reports the properties of the track actually held, which may come from an earlier call
		// with other parameters.
		Log.e("Marlo", "Marlo audio: got " + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + ((float)mAudioTrack.getSampleRate() / 1000f) + "kHz, " + desiredFrames + " frames buffer" );

				return 0;
	}

	/**
	 * Loops until the whole buffer is queued: a write may accept fewer samples than offered, so
	 * offset moves by the accepted count. For example, 1024 samples with 600 accepted leaves 424
	 * for the next write. A result of 0 sleeps 1 ms and retries; a negative error drops the rest.
	 */
	public static void audioWriteShortBuffer(short[] buffer) {
		int offset=0;
	    while (offset < buffer.length) {
	    	int result = mAudioTrack.write(buffer, offset, buffer.length - offset);
	        if (result > 0) {
	          offset += result;
	        } else if (result == 0) {
	          try {
	            Thread.sleep(1);
	          }
	          catch(InterruptedException e) {
	          }
	        }
	    	else {
	    		Log.e("Marlo", "Marlo audio: error return from write(short)");
	    		return;
	    	}
	      }
	}

	/**
	 * Same loop as audioWriteShortBuffer, but offset and the results count bytes instead of 16-bit
	 * samples.
	 */
	public static void audioWriteByteBuffer(byte[] buffer) {
		int offset=0;
	    while (offset < buffer.length) {
	    	int result = mAudioTrack.write(buffer, offset, buffer.length - offset);
	        if (result > 0) {
	          offset += result;
	        } else if (result == 0) {
	          try {
	            Thread.sleep(1);
	          }
	          catch(InterruptedException e) {
	          }
	        }
	    	else {
	    		Log.e("Marlo", "Marlo audio: error return from write(byte)");
	    		return;
	    	}
	  }
	}

	/**
	 * Receives native events, either as a key and value pair or with no arguments.
	 */
	public static interface OnNativeListener {
		public void ndkNotify(int key, int value);
		public void ndkNotify();
	}

	/**
	 * Entry point for native events; it always returns 0, and with no listener registered the
	 * event is only logged.
	 */
	public static int ndkNotify(int key,int value) {
		if(mOnNativeListener != null) {
			mOnNativeListener.ndkNotify(key, value);
		} else {
			Log.e("ndkNotify", "ndkNotify key:" + key + ", value: " + value);
		}
		return 0;
	}
	public static void ndkNotify() {
		if(mOnNativeListener != null) {
			mOnNativeListener.ndkNotify();
		} else {
			Log.e("ndkNotify", "ndkNotify listener null");
		}
	}

	/**
	 * A single static slot, so each registration replaces the previous listener for the whole
	 * process.
	 */
	private static OnNativeListener mOnNativeListener;


	public static void registerNativeListener(OnNativeListener onNativeListener) {
		registerNativeListener(onNativeListener, null);
	}

	/**
	 * The one-argument overload passes null, so it never calls nativeSetContext.
	 */
	public static void registerNativeListener(OnNativeListener onNativeListener, Context context) {
		mOnNativeListener = onNativeListener;
		if(context != null) {
			nativeSetContext(context);
		}
	}

	/**
	 * Afterwards, events reach only the log.
	 */
	public static void unRegisterNativeListener() {
		mOnNativeListener = null;
	}

}
