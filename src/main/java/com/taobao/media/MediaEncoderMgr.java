/*
 * Wraps one process-wide MediaEncoder in static methods and tracks whether any Init overload has
 * run. Until then, and again after Finish, the frame and music encode calls return -1 without
 * reaching native code. Finish calls the native Finish only once for each init, so callers run
 * Init, then the encode calls, then Finish. The MP4 editing and re-encode methods forward to the
 * same encoder without checking isInited. Only three of the Init overloads, EncodeVideoFrame and
 * Finish are synchronized on the class.
 */
package com.taobao.media;

import android.util.Log;

public class MediaEncoderMgr {
	/**
	 * Created when the class is first used, so the first call to any member loads the native
	 * libraries and creates the single native encoder that all callers share.
	 */
	private static MediaEncoder _instance = new MediaEncoder();

	/**
	 * Set after any Init overload returns, whatever its return code, and cleared only by Finish.
	 */
	private static boolean isInited = false;

	public static synchronized int Init(String outFileName, long audioSampe_rate, long audio_channels,
			long audio_sampe_size, int video_width, int video_height, int video_colorspace, int video_framerate) {
		// isInited becomes true even if ret is an error code, so later encode calls still reach
		// native code.
		int ret = getInstance().Init(outFileName, audioSampe_rate, audio_channels, audio_sampe_size, video_width,
				video_height, video_colorspace, video_framerate);
		isInited = true;
		return ret;
	}

	public static synchronized int Init(String outFileName, long audioSampe_rate, long audio_channels,
	        long audio_sampe_size, int video_width, int video_height, int video_colorspace, int video_framerate, int quality) {
	    int ret = getInstance().InitWithQuality(outFileName, audioSampe_rate, audio_channels, audio_sampe_size, video_width, video_height, video_colorspace, video_framerate, quality);
	    isInited = true;
	    return ret;
	}

	public static synchronized int Init(String outFileName, long audioSampe_rate, long audio_channels,
	        long audio_sampe_size, int video_width, int video_height, int video_colorspace, int video_framerate, int quality, boolean is_resized, int resize_degree) {
	    // is_resized and resize_degree are passed to InitWithClip as its isClip and cutulineNum
	    // arguments.
	    int ret = getInstance().InitWithClip(outFileName, audioSampe_rate, audio_channels, audio_sampe_size, video_width, video_height, video_colorspace, video_framerate, quality, is_resized, resize_degree);
	    isInited = true;
	    return ret;
	}

	/**
	 * Unlike the other Init overloads, this one is not synchronized; it routes to the native
	 * variant that also takes gop size and a destination rectangle.
	 */
	public static int Init(String outFileName, long audioSampe_rate, long audio_channels, long audio_sampe_size,
			int video_width, int video_height, int video_colorspace, int video_framerate, int quality, boolean is_resized, int resize_degree,
						   int gop_size, int dst_str_x, int dst_str_y, int dst_width, int dst_height) {

		Log.e("MediaEncoderMgr", "Java Init 4 with resize and gop setting. ");
		int ret = getInstance().InitWithClipAndDegreeAndResizeAndGop(outFileName, audioSampe_rate, audio_channels, audio_sampe_size,
				video_width, video_height, video_colorspace, video_framerate, quality, is_resized, resize_degree, gop_size,
				dst_str_x, dst_str_y, dst_width, dst_height);
		isInited = true;

		return ret;
	}

	public static long InputSamples() {
	    return getInstance().InputSamples();
	}

	public static int SetRealAudioSampleRate(int real_sample_rate) {
	    return getInstance().SetRealAudioSampleRate(real_sample_rate);
	}

	public static synchronized int EncodeVideoFrame(byte[] buf, long timestamp) {
		// Returns -1 without a native call when no Init has run since the last Finish.
		return isInited ? getInstance().EncodeVideoFrame(buf, timestamp) : -1;
	}

	/**
	 * Uses the same -1 check as EncodeVideoFrame, but without the class lock.
	 */
	public static int SetVideoWaterMark(byte[] buf, int x, int y, int width, int height) {
		Log.e("MediaEncoderMgr", "Java Video Frame to SetVideoWaterMark ");
		return isInited ? getInstance().SetVideoWaterMark(buf, x, y, width, height) : -1;
	}

	public static int EncodeAudioFrame(byte[] buf, long samples, long timestamp) {
		return isInited ? getInstance().EncodeAudioFrame(buf, samples, timestamp) : -1;
	}

    public static int EncodeAudioFrameWithAACMusic(String aacfilename) {
        return isInited ? getInstance().EncodeAudioFrameWithAACMusic(aacfilename) : -1;
    }

	public static int EncodeAudioFrameWithMusicMixed(String musicfilename, long start_time_ms) {
		return isInited ? getInstance().EncodeAudioFrameWithMusicMixed(musicfilename, start_time_ms) : -1;
	}

	/**
	 * This method and the MP4 editing methods below forward whether or not Init has run.
	 */
	public static int mergeMp4Files(String[] input, String output) {
        return getInstance().mergeMp4Files(input, output);
    }

    public static int AacfileCopyToMp4(String in_mp4file, String aacfile, String out_mp4file) {
        return getInstance().AacfileCopyToMp4(in_mp4file, aacfile, out_mp4file);
    }

    public static int TimeBackFilter(String in_mp4file, String out_mp4file) {
        return getInstance().TimeBackFilter(in_mp4file, out_mp4file);
    }

    public static int CancelTimeBackFilter() {
        return getInstance().CancelTimeBackFilter();
    }

    public static int VideoSeekerAndRotationFilter(String in_mp4file, String out_mp4file, long start_time_us, long end_time_us) {
        return getInstance().VideoSeekerAndRotationFilter(in_mp4file, out_mp4file, start_time_us, end_time_us);
    }

    public static int CancelVideoSeekerAndRotation() {
        return getInstance().CancelVideoSeekerAndRotation();
    }

    public static int Mp4UpdateVideoSpeed(String in_mp4file, String out_mp4file, long[] start_time_us, long[] end_time_us, float[] speed) {
        return getInstance().Mp4UpdateVideoSpeed(in_mp4file, out_mp4file, start_time_us, end_time_us, speed);
    }

    public static long OverAgainFilter(String root_path, String in_mp4file, String out_mp4file, long[] start_time_us, long[] end_time_us){
        return getInstance().OverAgainFilter(root_path, in_mp4file, out_mp4file, start_time_us, end_time_us);
    }

	/*
	* create encoder handle;
	* encoderHandle represent a re-encoder handler , ret is type of long
	* */
	public static long reEncodeMp4Files_createHandle(String[] inputPaths, String[] outPuts, double factor,int recodeBitrate) {
		// Lifecycle: pass the returned handle to reEncodeMp4Files_start, optionally to
		// reEncodeMp4Files_cancel, and then to reEncodeMp4Files_finish.
		return getInstance().reEncodeMp4FilesCreateHandle(inputPaths,outPuts,factor,recodeBitrate);
	}

	/*
    * @param encoderHandle , re-encoder handle, provided in reEncodeMp4Files_createHandle
    * */
	public static int reEncodeMp4Files_start(long encoderHandle) {
		return getInstance().reEncodeMp4FilesStart(encoderHandle);
	}

	/*
	* cancel job for that specified encoder
	* @param encoderHandle , re-encoder handle, provided in reEncodeMp4Files_createHandle
	* */
	public static int reEncodeMp4Files_cancel(long encoderHandle) {
		return getInstance().reEncodeMp4FilesCancel(encoderHandle);
	}

	/*
	* release encoder
	* @param encoderHandle , re-encoder handle, provided in reEncodeMp4Files_createHandle
	* */
	public static int reEncodeMp4Files_finish(long encoderHandle) {
		return getInstance().reEncodeMp4FilesFinish(encoderHandle);
	}

	/**
	 * Calling it twice is harmless: the second call sees isInited false and skips the native
	 * Finish. The native result is discarded, so this always returns 0.
	 */
	public static synchronized int Finish() {
		if (isInited) {
			isInited = false;
			getInstance().Finish();
		}
		return 0;
	}

	/**
	 * Always returns the same instance created during class initialization.
	 */
	public static MediaEncoder getInstance() {
		return _instance;
	}
}
