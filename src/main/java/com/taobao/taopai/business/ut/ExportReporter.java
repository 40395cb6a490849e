/*
 * Times a video export and reports its outcome to the tracker and to a per-session Mission
 * monitor. The first onProgress call records the start time and sends merge-begin. Each onFinish
 * call adds one to frameCount. onFormatChanged counts video-format changes in videoFrameCount,
 * which onFinish3 resets to zero. onFailure probes the output file, fills in a missing frame rate
 * from frameCount and the duration, sends the merge result, and then logs either a failure event
 * or a success event that carries a track description.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.os.SystemClock;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.file.TrackGroupFactory;
import com.taobao.taopai.media.MediaFormatUtils;
import com.taobao.taopai.media.probe.MediaProbe;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.ProgressCallback;
import com.taobao.taopai.tracking.TrackListener;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports export progress and the final output.
 */
public class ExportReporter implements TrackListener, ProgressCallback
{
	private final TaopaiParams params;

	/**
	 * Monitor created for the session in the constructor; every export event in this class goes to
	 * it under the name "export".
	 */
	private Mission callback;

	/**
	 * Stays zero until the first onProgress call, which is the only place it is set.
	 */
	private long startTime;

	/**
	 * Used by onFailure to derive a frame rate when the probed format has none.
	 */
	private int frameCount;

	/**
	 * Counts video-format changes since the last onFinish3 reset; attached as the frame count on
	 * the success path.
	 */
	private long videoFrameCount;

	public ExportReporter(TaopaiParams params, Session session) {
	    this.params = params;
	    this.callback = session.getServices().createMonitor(session);
    }

	private static long elapsedTime() {
		return SystemClock.elapsedRealtime();
	}

	// ProgressCallback

	@Override
	public void onProgress(int position, int duration) {
		// Sets the start time and sends merge-begin on the first call only, so the reported time
		// runs from the first progress callback.
		if (startTime == 0) {
			startTime = elapsedTime();
			TrackerKeys.TRACKER.trackMergeBegin(params);
		}
        callback.logDebug("export");
	}

	@Override
	public void onFinish() {
		// remember the frame count
		++frameCount;
	}

	/**
	 * Reports the final result for the file at url: param and t go to the merge-result tracker,
	 * and a null t takes the success branch.
	 */
	@Override
	public void onFailure(String url, int param, Throwable t) {
		MediaFormat mediaFormat = null;
		try {
			mediaFormat = MediaProbe.getVideoFormat(url);
		} catch (Throwable ignore) {
			// If probing throws, an empty format is used instead. It has no rate or duration, so
			// the fill-in below is skipped, but the result is still reported.
			mediaFormat = new MediaFormat();
		}

		if (null != mediaFormat) {
			// set the frame rate if not provided
			final float nominalRate = MediaFormatUtils.getFrameRate(mediaFormat, 0);
			if (nominalRate <= 0) {
				final long durationUs = MediaFormatUtils.getDurationUs(mediaFormat, 0);
				if (durationUs > 0) {
					// Example: 150 counted frames over 5,000,000 us gives 150 * 1000000 / 5000000
					// = 30 frames per second, which is written back as the format's frame rate.
					final float nomiinalRate = frameCount * 1000000.0f / durationUs;
					mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, nomiinalRate);
				}
			}
		}

		final long time = elapsedTime() - startTime;

		/**
		 * 上报合并结果事件
		 */
        TrackerKeys.TRACKER.trackMergeResult(params, param, t, time, mediaFormat);

		final String message = "time = " + time + "  path = " + url;
		if (null != t) {
            callback.logEventResult("export", false, t);
		} else {
			// The video frame count is stored in the format before the TrackGroup is built from
			// it, so the payload under "mediaTrack" includes it.
			MediaFormatUtils.setFrameCount(mediaFormat, videoFrameCount);
			final TrackGroup track = TrackGroupFactory.createTrackGroup(mediaFormat);
			final Map<String, Object> payload = new HashMap<>();
			payload.put("mediaTrack", track);

			callback.logEventWithParams("export", payload);
		}
	}

	@Override
	public TrackListener getSession() {
		return this;
	}

	// TrackListener

	@Override
	public void onFinish3() {
		// there maybe multiple video tracks,
		// but we only report the last one
		videoFrameCount = 0;
	}

	@Override
	public void onFormatChanged(MediaFormat format) {
		// count video frames
		final String mime = format.getString(MediaFormat.KEY_MIME);
		// Only MIME types with the "video/" prefix are counted, so audio format changes leave the
		// count unchanged.
		if (mime.startsWith("video/")) {
			++videoFrameCount;
		}
	}

	@Override
	public void onRelease() {
	}
}
