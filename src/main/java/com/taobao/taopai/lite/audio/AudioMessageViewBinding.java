/*
 * Connects the recording-time text, the playback seek bar with its time text, and snackbar
 * messages to AudioMessageViewModel. Property changes are folded into a bit set and applied in one
 * pass posted to the view, so a burst of changes costs one update. Seek bar drags are passed to
 * the view model as seek start, seek and seek stop.
 */
package com.taobao.taopai.lite.audio;

import com.taobao.taopai.business.R;

import android.databinding.Observable;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.taopai.util.TypefaceSupport;

public class AudioMessageViewBinding
		extends Observable.OnPropertyChangedCallback
		implements Runnable, SeekBar.OnSeekBarChangeListener {
	/**
	 * One bit per kind of UI refresh; the max-duration bit is set only when all bits are, on the
	 * first pass or after a property id of 0.
	 */
	private static final int BIT_SNACKBAR_MESSAGE = 0x01;
	private static final int BIT_RECORDING_STATE = 0x02;
	private static final int BIT_PLAYBACK_STATE = 0x04;
	private static final int BIT_AUDIO_DATA = 0x08;
	private static final int BIT_DURATION_MILLIS = 0x10;
	private static final int BIT_MAX_DURATION_MILLIS_CHANGED = 0x20;

	private final View view;
	private final TimeTextProgressBinding recordingProgressBinding;
	private final TimeTextProgressBinding playbackProgressBinding;

	private AudioMessageViewModel viewModel;

	/**
	 * Starting at -1 sets every bit, so the first pass refreshes everything.
	 */
	private int changedBitSet = -1;
	private boolean bindingUpdateScheduled = false;

	public AudioMessageViewBinding(@NonNull View view) {
		this.view = view;


		TextView recordingTimeTextView = view.findViewById(R.id.tv_recording_time);
		recordingProgressBinding = new TimeTextProgressBinding(null, recordingTimeTextView);
		recordingProgressBinding.setShowFractional(true);
		Typeface tf = TypefaceSupport.getMonospaceTypeface();
		// A monospace face keeps every digit the same width as the recording time ticks.
		recordingTimeTextView.setTypeface(tf);

		SeekBar playbackProgressSeekBar = view.findViewById(R.id.sb_playback_progress);
		playbackProgressSeekBar.setOnSeekBarChangeListener(this);
		TextView playbackTimeTextView = view.findViewById(R.id.tv_playback_time);
		playbackProgressBinding = new TimeTextProgressBinding(playbackProgressSeekBar,
															  playbackTimeTextView);

	}

	public void unbind() {
		if (null != viewModel) {
			viewModel.removeOnPropertyChangedCallback(this);
			viewModel = null;
		}
	}

	public void setViewModel(AudioMessageViewModel viewModel) {
		// Unbinding first keeps only one view model observed; property id 0 then forces a full
		// refresh.
		unbind();
		this.viewModel = viewModel;
		if (null != viewModel) {
			viewModel.addOnPropertyChangedCallback(this);
			onPropertyChanged(viewModel, 0);
		}
	}

	private void onSnackbarMessageChanged() {
		final String message = viewModel.getSnackbarMessage();
		if (null != message) {
			Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
		}
	}

	private void onRecordingStart() {
		// A running progress is not restarted, so repeated recording-state changes do not reset
		// the time to zero.
		if (recordingProgressBinding.isStarted()) {
			return;
		}

		recordingProgressBinding.setCurrentTimeMillis(0);
		recordingProgressBinding.start();
	}

	private void onRecordingStop() {
		recordingProgressBinding.stop();
	}

	private void onMaxDurationChanged() {
		final int duration = viewModel.getMaxDurationMillis();
		recordingProgressBinding.setDurationMillis(duration);
	}

	private void onRecordingChanged() {
		if (viewModel.isRecording()) {
			onRecordingStart();
		} else {
			onRecordingStop();
		}
	}

	private void onPlaybackDurationChanged() {
		final int max = viewModel.getDurationMillis();
		playbackProgressBinding.setDurationMillis(max);
	}

	private void onPlaybackStart() {
		if (playbackProgressBinding.isStarted()) {
			return;
		}

		playbackProgressBinding.setCurrentTimeMillis(viewModel.getPlaybackTimeMillis());
		playbackProgressBinding.start();
	}

	private void onPlaybackStop() {
		// The time is set after stopping, so the shown position matches where playback stopped.
		playbackProgressBinding.stop();
		playbackProgressBinding.setCurrentTimeMillis(viewModel.getPlaybackTimeMillis());
	}

	private void onPlaybackStateChanged() {
		if (viewModel.isPlaying()) {
			onPlaybackStart();
		} else {
			onPlaybackStop();
		}
	}

	private void onAudioDataChanged() {
		if (!viewModel.getHasAudioData()) {
			// With the clip deleted, the recording time goes back to zero.
			recordingProgressBinding.setCurrentTimeMillis(0);
		}
	}

	@Override
	public void onPropertyChanged(Observable sender, int propertyId) {
		// property ids are the generated data binding ids
		if (0 == propertyId) {
			changedBitSet = -1;
		} else if (4 == propertyId) {
			changedBitSet |= BIT_SNACKBAR_MESSAGE;
		} else if (3 == propertyId) {
			changedBitSet |= BIT_RECORDING_STATE;
		} else if (1 == propertyId) {
			changedBitSet |= BIT_PLAYBACK_STATE;
		} else if (2 == propertyId) {
			changedBitSet |= BIT_AUDIO_DATA;
		} else if (14 == propertyId) {
			changedBitSet |= BIT_DURATION_MILLIS;
		}

		// Only one posted pass is pending at a time; further changes just add bits to it.
		if (0x00 != changedBitSet && !bindingUpdateScheduled) {
			view.post(this);
			bindingUpdateScheduled = true;
		}
	}

	@Override
	public void run() {
		// The flag is cleared first, so a change raised during this pass schedules another; a pass
		// that lands after unbind does nothing.
		bindingUpdateScheduled = false;
		if (null == viewModel) {
			return;
		}

		// Bits are taken and cleared before the handlers run, so changes they cause land in the
		// next pass.
		int set = changedBitSet;
		changedBitSet = 0x00;

		// Duration is applied before playback state, so the seek bar range is set before its
		// position.
		if (0 != (set & BIT_DURATION_MILLIS)) {
			onPlaybackDurationChanged();
		}
		if (0 != (set & BIT_MAX_DURATION_MILLIS_CHANGED)) {
			onMaxDurationChanged();
		}
		if (0 != (set & BIT_SNACKBAR_MESSAGE)) {
			onSnackbarMessageChanged();
		}
		if (0 != (set & BIT_PLAYBACK_STATE)) {
			onPlaybackStateChanged();
		}
		if (0 != (set & BIT_RECORDING_STATE)) {
			onRecordingChanged();
		}
		if (0 != (set & BIT_AUDIO_DATA)) {
			onAudioDataChanged();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek; programmatic progress changes report fromUser false and cause no
		// seek.
		if (fromUser) {
			viewModel.seek(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The starting progress goes to onSeekStart, which saves the play state for
		// onStopTrackingTouch to restore through onSeekStop.
		viewModel.onSeekStart(seekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		viewModel.onSeekStop(seekBar.getProgress());
	}
}
