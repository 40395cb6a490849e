/*
 * Base class for media components that keeps one listener of each kind (progress, state,
 * completion, error) and exposes protected notify methods that call the current listener if set.
 * Each setter replaces the previous listener. Subclasses supply pausing, muting, track selection,
 * readiness, end and latency; track count, start offset and orientation have default no-op
 * implementations.
 */
package com.taobao.taopai.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class MediaComponent
{
	public interface ProgressListener
	{
		void onProgress(@NonNull MediaComponent pipeline, int channelType);
	}

	public interface StateListener
	{
		void onStateChanged(@NonNull MediaComponent pipeline, int previousState, int currentState);
	}

	public interface CompletionListener
	{
		void onCompletion(@NonNull MediaComponent pipeline);
	}

	public interface ErrorListener
	{
		void onError(@NonNull MediaComponent pipeline, int channelType, int error, @Nullable Throwable cause);
	}

	private ProgressListener progressListener;

	private StateListener stateListener;

	private CompletionListener completionListener;

	private ErrorListener errorListener;

	public void setProgressListener(ProgressListener listener)
	{
		this.progressListener = listener;
	}

	protected final void notifyProgress(int channelType)
	{
		// Each notify method reads the field into a local once, so a listener replaced or cleared
		// by another thread between the check and the call cannot cause a null call.
		final ProgressListener listener = this.progressListener;
		if (null != listener) {
			listener.onProgress(this, channelType);
		}
	}

	public void setStateListener(StateListener listener)
	{
		this.stateListener = listener;
	}

	protected final void notifyStateChanged(int previousState, int currentState)
	{
		final StateListener listener = this.stateListener;
		if (null != listener) {
			listener.onStateChanged(this, previousState, currentState);
		}
	}

	public void setCompletionListener(CompletionListener listener)
	{
		this.completionListener = listener;
	}

	protected final void notifyCompletion()
	{
		final CompletionListener listener = this.completionListener;
		if (null != listener) {
			listener.onCompletion(this);
		}
	}

	public void setErrorListener(ErrorListener listener)
	{
		this.errorListener = listener;
	}

	protected final void notifyError(int channel, int error, @Nullable Throwable cause)
	{
		final ErrorListener listener = this.errorListener;
		if (null != listener) {
			listener.onError(this, channel, error, cause);
		}
	}

	/**
	 * Sends an error code with no throwable.
	 */
	protected final void reportErrorCode(int channel, int errorCode)
	{
		notifyError(channel, errorCode, null);
	}

	protected final void reportException(Throwable cause)
	{
		// Exceptions are always reported on channel 1 with error code 0.
		notifyError(1, 0, cause);
	}

	public abstract void setPaused(boolean paused);

	public abstract boolean selectTrack(int trackType);

	public abstract void setMuted(boolean muted);

	public abstract boolean isReady();

	public abstract boolean isEnded();

	public abstract int getLatency();

	/**
	 * Default of 0; subclasses with tracks override it.
	 */
	public int getTrackCount() {
		return 0;
	}

	public int getStartOffset() {
		return 0;
	}
	 public void setOrientation(int orientation){

	}
}
