/*
 * Presents the audio message page's state to its views: every getter reads the wrapped model on
 * each call, so visibilities, enabled flags, text resources and messages always reflect the model
 * as it is now. Model callbacks and the click handlers report changes through
 * notifyPropertyChanged with integer property ids, and the observing binding re-reads only the
 * getters tied to those ids. Each user action is first reported to the tracker and then forwarded
 * to the model. Errors and early-stop attempts surface through getSnackbarMessage.
 */
package com.taobao.taopai.lite.audio;

import android.content.Context;
import android.databinding.BaseObservable;
import android.media.MediaRecorder;
import android.support.annotation.StringRes;
import android.text.format.DateUtils;
import android.view.View;

import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.R;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;

import java.util.concurrent.TimeoutException;

public class AudioMessageViewModel
extends BaseObservable {
  /**
   * Property ids sent to observers. In the page binding, id 1 refreshes the playing state, id 2
   * refreshes every view that depends on whether audio exists, and id 5 refreshes the enabled
   * state and the upload progress.
   */
  private static final int FIELD_PLAYBACK_STATE = 1;
  private static final int FIELD_RECORDER_STATE = 2;
  private static final int FIELD_LAST_ERROR = 4;
  private static final int FIELD_UPLOAD_STATE = 5;

  private final Context context;
  private final AudioMessageModel model;
  private final AudioMessagePageTracker tracker;

  public AudioMessageViewModel(
    Context context,
    AudioMessageModel model,
    AudioMessagePageTracker tracker) {
    this.context = context;
    this.model = model;
    this.tracker = tracker;

    // The model calls these back, which is how changes made outside this class's own handlers,
    // such as playback ending, reach the views.
    model.setOnPlaybackStateChangedCallback(this::onPlaybackStateChanged);
    model.setOnRecorderStateChangedCallback(this::onRecorderStateChanged);
    model.setOnUploadStateChanged(this::onUploadStateChanged);
  }

  public boolean isRecorderReady() {
    return true;
  }

  public boolean isRecording() {
    return model.isRecording();
  }

  /**
   * Checks run in order, so recording wins over playing, and playing wins over merely having audio
   * data.
   */
  public @StringRes int getHintStringRes() {
    if (model.isRecording()) {
      return R.string.taopai_lite_hint_stop_recording;
    } else if (model.isPlaying()) {
      return R.string.taopai_lite_hint_pause_playback;
    } else if (model.hasAudioData()) {
      return R.string.taopai_lite_hint_start_playback;
    } else {
      return R.string.taopai_lite_hint_start_recording;
    }
  }

  public boolean getHasAudioData() {
    return model.hasAudioData();
  }

  public int getRecorderGuideVisibility() {
    return !model.hasAudioData() && !model.isRecording() ? View.VISIBLE : View.GONE;
  }

  public int getRecordingTimeVisibility() {
    return model.isRecording() ? View.VISIBLE : View.GONE;
  }

  public int getRecorderVisibility() {
    return model.hasAudioData() ? View.GONE : View.VISIBLE;
  }

  public int getPlayerVisibility() {
    return model.hasAudioData() ? View.VISIBLE : View.GONE;
  }

  public boolean isViewEnabled() {
    return !model.isAudioDataUploading();
  }

  public int getUploadButtonVisibility() {
    return model.hasAudioData() && !model.isAudioDataUploading() ? View.VISIBLE : View.GONE;
  }

  public int getUploadProgressVisibility() {
    return model.isAudioDataUploading() ? View.VISIBLE : View.GONE;
  }

  /**
   * Unlike the hint, having audio data is checked before recording, so the playback title wins
   * whenever both are true.
   */
  public @StringRes int getTitleStringRes() {
    if (model.hasAudioData()) {
      return R.string.taopai_lite_label_audio_message_title_playback;
    } else if (model.isRecording()) {
      return R.string.taopai_lite_label_audio_message_title_recording;
    } else {
      return R.string.taopai_lite_label_audio_message_title_idle;
    }
  }

  public boolean isPlaying() {
    return model.isPlaying();
  }

  public int getMaxDurationMillis() {
    return model.getMaxDurationMillis();
  }

  public int getPlaybackTimeMillis() {
    return model.getPlaybackTimeMillis();
  }

  public int getDurationMillis() {
    return model.getDurationMillis();
  }

  public String getDurationString() {
    // Integer division drops the remainder: 65999 ms gives 65 s, which formatElapsedTime renders
    // as "01:05".
    int seconds = model.getDurationMillis() / 1000;
    return DateUtils.formatElapsedTime(seconds);
  }

  public String getSnackbarMessage() {
    Throwable error = model.getLastError();
    Class<?> errorSource = model.getLastErrorSource();

    // A recorded error outranks the early-stop notice, and both the error and its source must be
    // set. Sources are compared by class identity, and any source other than the recorder or the
    // publisher falls back to the player failure text.
    if (null != error && null != errorSource) {
      if (errorSource == MediaRecorder.class) {
        return context.getString(R.string.taopai_lite_snack_media_recorder_failure);
      } else if (errorSource == PublishManager.class) {
        return toPublishErrorMessage(error);
      } else {
        return context.getString(R.string.taopai_lite_snack_media_player_failure);
      }
    } else if (model.getAndClearEarlyStopAttempt()) {
      // The minimum duration is passed as a float format argument, so the string resource decides
      // how it is displayed.
      float minSegmentDuration = model.getMinDurationSeconds();
      return context.getString(R.string.taopai_lite_snack_audio_recorder_min_duration, minSegmentDuration);
    } else {
      return null;
    }
  }

  public String getRecorderGuideMessage() {
    // Truncates as well: 60500 ms appears as 60 seconds in the guide text.
    int maxDurationSeconds = model.getMaxDurationMillis() / 1000;
    return context.getString(
      R.string.taopai_lite_recorder_guide,
      maxDurationSeconds);
  }

  private String toPublishErrorMessage(Throwable error) {
    if (error instanceof TimeoutException) {
      return context.getString(R.string.taopai_lite_snackbar_upload_timeout);
    } else {
      return context.getString(R.string.taopai_lite_snackbar_upload_failure);
    }
  }

  public void onPlaybackButtonClick(View v) {
    // The page binding sets this view's activated state from isPlaying, so an activated button
    // means playback is running and a click stops it.
    if (v.isActivated()) {
      tracker.onControlStopPlaying();
      model.stopPlaying();
    } else {
      tracker.onControlStartPlaying();
      model.startPlaying();
    }
  }

  private void onPlaybackStateChanged() {
    notifyPropertyChanged(FIELD_PLAYBACK_STATE);
    // In the page binding, id 14 marks the duration text for refresh.
    notifyPropertyChanged(14);
  }

  private void onRecorderStateChanged() {
    notifyPropertyChanged(FIELD_RECORDER_STATE);
    // Id 3 marks the recording flag, which refreshes the record button's activated state, the
    // hint, the title, the guide visibility and the recording-time visibility.
    notifyPropertyChanged(3);
    notifyPropertyChanged(14);
  }

  private void onUploadStateChanged() {
    notifyPropertyChanged(FIELD_UPLOAD_STATE);
    // The error property is raised only when the model actually holds an error after the upload
    // change.
    if (null != model.getLastError()) {
      notifyPropertyChanged(FIELD_LAST_ERROR);
    }
  }

  public void onRecordButtonClick(View v) {
    if (v.isActivated()) {
      // Progress is read before stopping, so the tracker gets the length actually recorded.
      int recordingTimeMillis = model.getRecordingProgressMillis();
      tracker.onControlStopRecording(recordingTimeMillis);
      // On success, the recorder-dependent properties are refreshed. On failure, only the error
      // property is raised so the snackbar can show it.
      if (model.stopRecording()) {
        onRecorderStateChanged();
      } else {
        notifyPropertyChanged(FIELD_LAST_ERROR);
      }
    } else {
      tracker.onControlStartRecording();
      if (model.startRecording()) {
        onRecorderStateChanged();
      } else {
        notifyPropertyChanged(FIELD_LAST_ERROR);
      }
    }
  }

  public void onDeleteButtonClick(View v) {
    tracker.onControlRetake();
    model.deleteAudioData();
    // Deleting changes playback, recorder and duration state at once, so all three ids are raised.
    notifyPropertyChanged(FIELD_PLAYBACK_STATE);
    notifyPropertyChanged(FIELD_RECORDER_STATE);
    notifyPropertyChanged(14);
  }

  public void onUploadButtonClick(View v) {
    tracker.onControlUpload(model.getDurationMillis());
    model.upload();
    // Raising the upload id right away lets the views switch to the uploading state without
    // waiting for a model callback.
    notifyPropertyChanged(FIELD_UPLOAD_STATE);
  }

  public void seek(int millis) {
    model.seek(millis);
  }

  public void onSeekStart(int millis) {
    tracker.onControlSeekStart(millis);
    model.onSeekStart(millis);
  }

  public void onSeekStop(int millis) {
    tracker.onControlSeekStop(millis);
    model.onSeekStop(millis);
  }

  public void onPagePause() {
    // Properties are refreshed only when the model reports that a recording was stopped.
    if(model.stopRecording(true)){
      onRecorderStateChanged();
    }
  }
}
