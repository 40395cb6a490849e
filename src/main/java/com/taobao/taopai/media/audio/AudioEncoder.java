package com.taobao.taopai.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.mediafw.SampleSource;
import com.taobao.taopai.mediafw.impl.audio.AudioChannel;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.api.capture.MediaTrack;
import com.taobao.tixel.api.frame.FrameSink;
import com.taobao.tixel.api.function.PairConsumer;
import com.taobao.tixel.api.function.TriConsumer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The microphone track of the recorder: addTrack opens an AudioRecord for the hinted raw format,
 * prepare starts and flush stops it, and while a sink is set its PCM is read into the sink on the
 * handler. Nothing is opened while the track is disabled (no record permission).
 */
public class AudioEncoder
	implements Handler.Callback, AudioChannel {

	private static final int MSG_DRAIN = 1;
	private static final int DELAY = 10;

	private final Handler handler;

	private boolean enabled;

	private AudioRecord audioRecord;

	private MediaFormat format;

	private PairConsumer<MediaTrack, MediaFormat> formatListener;

	private TriConsumer<MediaTrack, MediaFormat, Throwable> formatCallback;

	private SampleSource<ByteBuffer> sink;

	public AudioEncoder(Handler handler) {
		this.handler = new Handler(handler.getLooper(), this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (MSG_DRAIN == msg.what) {
			SampleSource<ByteBuffer> sink = this.sink;
			if (null != sink) {
				int read = sink.read(this::fillBuffer);
				if (read > 0) {
					handler.sendEmptyMessage(MSG_DRAIN);
				} else {
					handler.sendEmptyMessageDelayed(MSG_DRAIN, DELAY);
				}
			}
		}
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Nullable
	@Override
	public MediaFormat getFormat() {
		return format;
	}

	@Override
	public void setFormatListener(@Nullable PairConsumer<MediaTrack, MediaFormat> listener) {
		this.formatListener = listener;
	}

	@Override
	public void setFormatCallback(@Nullable TriConsumer<MediaTrack, MediaFormat, Throwable> callback) {
		this.formatCallback = callback;
	}

	/**
	 * Opens the microphone at the hint's sample rate and channel count (16-bit PCM). The resulting
	 * raw format goes to the listener and the callback; a failure goes to the callback with the
	 * hint.
	 */
	@Override
	public void addTrack(int trackIndex, @NonNull MediaFormat formatHint) {
		if (!enabled) {
			return;
		}

		releaseRecord();
		int sampleRate = formatHint.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		int channelCount = formatHint.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		int channelMask = 1 == channelCount ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
		try {
			int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096));
			if (AudioRecord.STATE_INITIALIZED != record.getState()) {
				record.release();
				throw new IllegalStateException("AudioRecord not initialized");
			}
			audioRecord = record;
		} catch (Throwable e) {
			if (null != formatCallback) {
				formatCallback.accept(this, formatHint, e);
			}
			return;
		}

		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW,
				audioRecord.getSampleRate(), audioRecord.getChannelCount());
		format.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelMask);
		format.setInteger("pcm-encoding", AudioFormat.ENCODING_PCM_16BIT);
		this.format = format;

		if (null != formatListener) {
			formatListener.accept(this, format);
		}
		if (null != formatCallback) {
			formatCallback.accept(this, format, null);
		}
	}

	@Override
	public void prepare() {
		if (null != audioRecord) {
			audioRecord.startRecording();
		}
	}

	@Override
	public void flush() {
		if (null != audioRecord) {
			audioRecord.stop();
		}
	}

	@Override
	public void close() {
		writeAsync(null);
		releaseRecord();
	}

	private void releaseRecord() {
		if (null != audioRecord) {
			audioRecord.release();
			audioRecord = null;
			format = null;
		}
	}

	@Override
	public FrameSink getEndpoint() {
		return this;
	}

	@Override
	public boolean isReady() {
		return null != audioRecord;
	}

	@Override
	public void setSink(@NonNull SampleSource<ByteBuffer> sink) {
		dispatchSink(sink);
		handler.sendEmptyMessage(MSG_DRAIN);
	}

	/**
	 * Detaches the sink (the recorder writes null when it resets). The future is null when this
	 * runs on the handler thread or when posting fails.
	 */
	@Override
	public Future<Void> writeAsync(@Nullable SampleSource<ByteBuffer> sink) {
		handler.removeMessages(MSG_DRAIN);
		return dispatchSink(sink);
	}

	private Future<Void> dispatchSink(SampleSource<ByteBuffer> sink0) {
		if (ThreadUtils.isCurrentThread(handler)) {
			this.sink = sink0;
			return null;
		}

		FutureTask<Void> future = new FutureTask<>(() -> this.sink = sink0, null);
		return handler.post(future) ? future : null;
	}

	/**
	 * Reads what the microphone holds without blocking the handler; the data starts at position
	 * 0 and the count read is returned.
	 */
	private int fillBuffer(ByteBuffer buffer) {
		AudioRecord record = audioRecord;
		if (null == record || AudioRecord.RECORDSTATE_RECORDING != record.getRecordingState()) {
			return 0;
		}

		((Buffer) buffer).clear();
		return record.read(buffer, buffer.capacity(), AudioRecord.READ_NON_BLOCKING);
	}
}
