package com.taobao.taopai.lite.audio;

import android.Manifest;
import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.MutablePublicationArtifact;
import com.taobao.taopai.api.publish.PublicationArtifactStatus;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;
import com.taobao.taopai.media.MediaComponent;
import com.taobao.taopai.media.SimpleMediaPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one recorded clip, plays it back and uploads it. workingAudioPath is the file the recorder
 * is writing to; audioPath is the finished clip. Each setter deletes the file it replaces.
 */
public class AudioMessageModel implements
		MediaComponent.CompletionListener,
		MediaComponent.StateListener,
		MediaRecorder.OnInfoListener,
		MediaRecorder.OnErrorListener,
		MediaComponent.ProgressListener {
	private final Context context;

	private final int minDurationMillis;
	private final int maxDurationMillis;
	private final int uploadProgressTimeoutMillis;

	private final String bizScene;
	private final String bizCode;

	private final File workspaceDir;
	private File workingAudioPath;
	private File audioPath;
	private int audioDurationMillis;

	private final SimpleMediaPlayer audioPlayer;

	private boolean recording;
	private MediaRecorder audioRecorder;

	private final PublishManager publishManager;

	private Disposable uploadJob;
	private PublicationStatus uploadStatus;

	private Throwable lastError;
	private Class<?> lastErrorSource;

	private Runnable onPlaybackStateChanged;
	private Runnable onRecorderStateChanged;
	private Runnable onUploadStateChanged;
	private Runnable onUploadCompletion;

	private final AudioMessagePageTracker tracker;

	private boolean seekStartTargetPlaying;

	private boolean earlyStopAttempted;

	private long recorderStartTimeMillis;

	public AudioMessageModel(
			@NonNull Context context,
			@NonNull File workspaceDir,
			@NonNull PublishManager publishManager,
			@NonNull TaopaiParams params,
			@NonNull AudioMessagePageTracker tracker) {
		this.context = context;
		this.workspaceDir = workspaceDir;
		this.publishManager = publishManager;
		// Parameters are in seconds; for example 60 s gives 60000 ms.
		this.minDurationMillis = (int) TimeUnit.SECONDS.toMillis(params.minRecordDuration);
		this.maxDurationMillis = (int) TimeUnit.SECONDS.toMillis(params.getMaxDurationS());
		this.uploadProgressTimeoutMillis = params.uploadProgressTimeoutMillis;
		this.bizScene = params.bizScene;
		this.bizCode = params.bizCode;
		this.tracker = tracker;

		audioPlayer = new SimpleMediaPlayer();
		audioPlayer.setCompletionListener(this);
		audioPlayer.setStateListener(this);
		audioPlayer.setProgressListener(this);
	}

	public void setOnPlaybackStateChangedCallback(@Nullable Runnable callback) {
		this.onPlaybackStateChanged = callback;
	}

	public void setOnRecorderStateChangedCallback(@Nullable Runnable callback) {
		this.onRecorderStateChanged = callback;
	}

	public void setOnUploadStateChanged(@Nullable Runnable callback) {
		this.onUploadStateChanged = callback;
	}

	public void setOnUploadCompletionCallback(Runnable callback) {
		this.onUploadCompletion = callback;
	}

	public boolean hasAudioData() {
		return null != audioPath;
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isPlaying() {
		return audioPlayer.isPlaying();
	}

	public int getDurationMillis() {
		return audioDurationMillis;
	}

	public int getPlaybackTimeMillis() {
		return audioPlayer.getCurrentPosition();
	}

	public int getRecordingProgressMillis() {
		// Wall time since start() on the uptime clock, not the length of the encoded audio.
		return (int) (SystemClock.uptimeMillis() - recorderStartTimeMillis);
	}

	public int getMaxDurationMillis() {
		return maxDurationMillis;
	}

	@Nullable
	public Throwable getLastError() {
		return lastError;
	}

	public Class<?> getLastErrorSource() {
		return lastErrorSource;
	}

	/**
	 * Reports once that a stop came before the minimum duration, so the UI shows that warning only
	 * once.
	 */
	public boolean getAndClearEarlyStopAttempt() {
		boolean value = earlyStopAttempted;

		if (value) {
			earlyStopAttempted = false;
		}

		return value;
	}

	public float getMinDurationSeconds() {
		return minDurationMillis / 1e3f;
	}

	public boolean realize() {
		if (!realizeRecorder()) {
			return false;
		}

		audioPlayer.setActive(true);
		return true;
	}

	public void unrealize() {
		// Aborting skips the minimum-duration check and deletes the partial file.
		stopRecording(true);
		audioPlayer.setActive(false);
		unrealizeRecorder();
	}

	public void finish() {
		setWorkingAudioPath(null);
		setAudioDataPath(null);
		audioPlayer.release2();
	}

	public boolean startRecording() {
		// A clip must be deleted before a new one can be recorded.
		if (hasAudioData()) {
			return false;
		}

		if (null != audioRecorder && !recording) {
			try {
				audioRecorder.start();
				recording = true;
				recorderStartTimeMillis = SystemClock.uptimeMillis();
			} catch (Exception ex) {
                tracker.sendError(ex);
			}

			// The error is cleared even if start() threw; the return value shows whether recording
			// began.
			lastError = null;
			lastErrorSource = null;
		}

		return recording;
	}

	public boolean stopRecording() {
		return stopRecording(false);
	}

	public boolean stopRecording(boolean abort) {
		if (null != audioRecorder && recording) {
			int durationMillis = getRecordingProgressMillis();
			// A stop before the minimum length is refused and recording goes on, for example at
			// 2000 ms with a 3000 ms minimum.
			if (!abort && durationMillis < minDurationMillis) {
				earlyStopAttempted = true;
				return false;
			}

			earlyStopAttempted = false;

			Throwable throwable = null;
			try {
				audioRecorder.stop();
			} catch (Exception cause) {
				throwable = cause;
				tracker.sendError(cause);
			}

			recording = false;
			if (abort) {
				setWorkingAudioPath(null);
			} else {
				if (null != throwable) {
					lastError = throwable;
					lastErrorSource = AudioRecord.class;
					setWorkingAudioPath(null);
				} else {
					// The finished file becomes the clip; workingAudioPath is cleared without
					// deleting, since the same file is now audioPath.
					setAudioDataPath(workingAudioPath);
					workingAudioPath = null;
					audioDurationMillis = durationMillis;
					audioPlayer.setDataSource(audioPath.getAbsolutePath());
				}

				try {
					// After stop() the recorder must be reset and configured again with a new temp
					// file before the next start().
					audioRecorder.reset();
					File tempPath = guardedConfigureRecorder(audioRecorder);
					setWorkingAudioPath(tempPath);
				} catch (Throwable cause) {
					tracker.sendError(cause);
				}
			}

			// Also returns true when nothing was recording.
			return true;
		} else {
			return true;
		}
	}

	public void startPlaying() {
		audioPlayer.setMuted(true);
	}

	public void stopPlaying() {
		audioPlayer.setMuted(false);
	}

	public void onSeekStart(int relativeTimeMillis) {
		// Remembers whether playback should resume when the drag ends.
		seekStartTargetPlaying = audioPlayer.isMuted();
		// A completed player is briefly set to play so that it leaves the completed state and the
		// seek applies.
		if (audioPlayer.isEnded()) {
			audioPlayer.setMuted(true);
		}
		audioPlayer.setMuted(false);
		audioPlayer.seekTo(relativeTimeMillis);
	}

	public void seek(int relativeTimeMillis) {
		if (audioPlayer.isEnded()) {
			// temporary restart playback
			audioPlayer.setMuted(true);
			audioPlayer.setMuted(false);
		}
		audioPlayer.seekTo(relativeTimeMillis);
	}

	public void onSeekStop(int relativeTimeMillis) {
		audioPlayer.setMuted(seekStartTargetPlaying);
	}

	public void deleteAudioData() {
		audioPlayer.setDataSource(null);
		audioPlayer.setMuted(false);
		audioDurationMillis = 0;
		setAudioDataPath(null);
	}

	@Nullable
	public String[] getMissingPermissions() {
		if (hasRecordAudioPermission()) {
			return null;
		} else {
			return new String[]{Manifest.permission.RECORD_AUDIO};
		}
	}

	public boolean isAudioDataUploading() {
		return null != uploadJob;
	}

	public boolean isAudioDataUploaded() {
		return null != uploadStatus && 1 == uploadStatus.getState();
	}

	public void upload() {
		// Needs a finished clip; does nothing while an upload is running or after one has
		// succeeded.
		if (isAudioDataUploading() || isAudioDataUploaded() || !hasAudioData()) {
			return;
		}

		MutablePublication publication = new MutablePublication()
				.setBizScene(bizScene);
		MutablePublicationArtifact artifact = publication.addFileArtifact();
		artifact.setFilePath(audioPath);
		// a file type tag, not a MIME type
		artifact.setFileType("m4a");
		artifact.setBizType(bizCode);
		// The upload fails if no progress arrives within the timeout; callbacks run on the main
		// thread.
		uploadJob = publishManager.createSimpleJob(publication)
				.timeout(uploadProgressTimeoutMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
				.subscribe(this::onUploadProgress, this::onUploadError, this::onUploadFinished);
	}

	@Nullable
	public Bundle createSessionResult() {
		if (!isAudioDataUploaded()) {
			return null;
		}

		SessionResult.Builder builder = new SessionResult.Builder();

		builder.setFileId(getUploadFileId());
		builder.setDurationMillis(audioDurationMillis, true);

		return builder.get();
	}

	private String getUploadFileId() {
		if (isAudioDataUploaded()) {
			// The publication holds a single artifact, so index 0 is the clip.
			PublicationArtifactStatus artifactStatus = uploadStatus.getArtifacts().get(0);
			return artifactStatus.getFileId();
		} else {
			return null;

		}
	}

	private boolean realizeRecorder() {
		if (!hasRecordAudioPermission()) {
			return false;
		}

		MediaRecorder recorder = new MediaRecorder();
		try {
			workspaceDir.mkdirs();

			recorder.setOnInfoListener(this);
			recorder.setOnErrorListener(this);
			File tempPath = guardedConfigureRecorder(recorder);
			setWorkingAudioPath(tempPath);
		} catch (Throwable throwable) {
			lastError = throwable;
			tracker.sendError(throwable);
			return false;
		}

		lastError = null;
		audioRecorder = recorder;
		return true;
	}

	private void unrealizeRecorder() {
		if (null != audioRecorder) {
			try {
				audioRecorder.release();
			} catch (Throwable throwable) {
				tracker.sendError(throwable);
			}
			audioRecorder = null;
		}

		// Leaving the page cancels a running upload as well.
		if (null != uploadJob) {
			uploadJob.dispose();
			uploadJob = null;
		}
	}

	private void setWorkingAudioPath(File path) {
		if (null != workingAudioPath) {
			workingAudioPath.delete();
		}
		workingAudioPath = path;
	}

	private void setAudioDataPath(File path) {
		if (null != audioPath) {
			audioPath.delete();
		}
		audioPath = path;
	}

	private File guardedConfigureRecorder(MediaRecorder recorder) throws IOException {
		// A new temp file per recording; it is deleted by setWorkingAudioPath when replaced or
		// dropped.
		File tempPath = File.createTempFile("temp", ".m4a", workspaceDir);

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(tempPath.getAbsolutePath());
		// When this limit is hit the recorder reports MAX_DURATION_REACHED through onInfo.
		recorder.setMaxDuration(maxDurationMillis);
		recorder.prepare();

		return tempPath;
	}

	private boolean hasRecordAudioPermission() {
		int permissionCheckState = PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
		return PermissionChecker.PERMISSION_GRANTED == permissionCheckState;
	}

	private void onUploadProgress(PublicationStatus status) {
		this.uploadStatus = status;
	}

	private void onUploadFinished() {
		uploadJob = null;

		// Completion without state 1 counts as failure, using the status exception or a generic
		// one.
		if (null != uploadStatus && 1 == uploadStatus.getState()) {
			tracker.onUploadSuccess();

			if (null != onUploadStateChanged) {
				onUploadStateChanged.run();
			}
			if (null != onUploadCompletion) {
				onUploadCompletion.run();
			}
		} else {
			Throwable cause = (null != uploadStatus) ? uploadStatus.getException() : null;
			if (null == cause) {
				cause = new RuntimeException("unknown");
			}
			onUploadError(cause);
		}
	}

	private void onUploadError(@NonNull Throwable cause) {
		uploadJob = null;
		uploadStatus = null;

		lastError = cause;
		lastErrorSource = PublishManager.class;

		tracker.onUploadFailure(cause);

		if (null != onUploadStateChanged) {
			onUploadStateChanged.run();
		}
	}

	@Override
	public void onCompletion(MediaComponent player) {
		tracker.onPlaybackCompletion();
		if (null != onPlaybackStateChanged) {
			onPlaybackStateChanged.run();
		}
	}

	@Override
	public void onProgress(MediaComponent player, int position) {
		if (null != onPlaybackStateChanged) {
			onPlaybackStateChanged.run();
		}
	}

	@Override
	public void onStateChanged(MediaComponent player, int oldState, int newState) {
		// The duration reported by the player replaces the timer-based estimate taken at stop.
		if (hasAudioData() && audioPlayer.isReady()) {
			audioDurationMillis = audioPlayer.getDuration();
		}
		if (null != onPlaybackStateChanged) {
			onPlaybackStateChanged.run();
		}
	}

	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) {
		if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what && recording) {
			tracker.onRecorderMaxDurationReached();

			// The minimum-duration check applies here too.
			stopRecording();

			if (null != onRecorderStateChanged) {
				onRecorderStateChanged.run();
			}
		}
	}

	@Override
	public void onError(MediaRecorder recorder, int what, int extra) {
	}
}
