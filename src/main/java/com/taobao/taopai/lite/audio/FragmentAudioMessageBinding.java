/*
 * Keeps the audio message page's views in sync with an AudioMessageViewModel by hand. Property
 * changes from the view model set bits in a dirty mask. Redraws are coalesced into one posted run
 * on the root view, where executeBindings reads only the getters whose bits are set and then
 * pushes the values into the views. setViewModel attaches the observer, wires the click handlers
 * and forces a full refresh, and unbind detaches them all.
 */
package com.taobao.taopai.lite.audio;

import android.databinding.Observable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;

public class FragmentAudioMessageBinding extends Observable.OnPropertyChangedCallback implements Runnable {

  public final ProgressBar sbPlaybackProgress;
  public final View btnUpload;
  public final View ivTogglePlayback;
  public final View ivToggleRecord;
  public final View btnDelete;
  public final ProgressBar pbUploadProgress;
  public final TextView tvPageTitle;
  public final TextView tvDuration;
  public final TextView tvHint;
  public final TextView tvPlaybackTime;
  public final TextView tvRecordingTime;
  public final TextView tvRecorderGuide;
  private final View root;

  private AudioMessageViewModel viewModel;

  /**
   * Each bit stands for one group of view-model getters. It starts at -1, all bits set, so the
   * first executeBindings refreshes everything. Because the field is an int, -1 widens to an
   * all-ones long when tested against the long masks.
   */
  private int mDirtyFlags = -1;
  /**
   * True while a run is posted on the root view and not yet executed, so several property changes
   * lead to a single redraw.
   */
  private boolean mScheduled;

  public FragmentAudioMessageBinding(View root) {
    this.root = root;
    this.sbPlaybackProgress = (ProgressBar) root.findViewById(R.id.sb_playback_progress);
    this.btnUpload = root.findViewById(R.id.btn_upload);
    this.ivTogglePlayback = root.findViewById(R.id.iv_toggle_playback);
    this.ivToggleRecord = root.findViewById(R.id.iv_toggle_record);
    this.btnDelete = root.findViewById(R.id.btn_delete);
    this.pbUploadProgress = (ProgressBar) root.findViewById(R.id.pb_upload_progress);
    this.tvPageTitle = (TextView) root.findViewById(R.id.tv_page_title);
    this.tvDuration = (TextView) root.findViewById(R.id.tv_duration);
    this.tvHint = (TextView) root.findViewById(R.id.tv_hint);
    this.tvPlaybackTime = (TextView) root.findViewById(R.id.tv_playback_time);
    this.tvRecordingTime = (TextView) root.findViewById(R.id.tv_recording_time);
    this.tvRecorderGuide = (TextView) root.findViewById(R.id.tv_recorder_guide);
  }

  public void setViewModel(@Nullable AudioMessageViewModel viewModel) {
    // The callback is removed from the previous view model first, so a replaced view model can no
    // longer mark flags or schedule redraws here.
    if (null != this.viewModel) {
      this.viewModel.removeOnPropertyChangedCallback(this);
    }

    this.viewModel = viewModel;

    if (null != viewModel) {
      viewModel.addOnPropertyChangedCallback(this);
    }

    // Passing null clears the click listeners, so after unbind the buttons no longer reach the old
    // view model.
    btnUpload.setOnClickListener(viewModel != null ? viewModel::onUploadButtonClick : null);
    ivTogglePlayback.setOnClickListener(viewModel != null ? viewModel::onPlaybackButtonClick : null);
    ivToggleRecord.setOnClickListener(viewModel != null ? viewModel::onRecordButtonClick : null);
    btnDelete.setOnClickListener(viewModel != null ? viewModel::onDeleteButtonClick : null);

    if (null != viewModel) {
      // A new view model can differ in every value, so all flags are set and the bindings run at
      // once instead of being posted.
      mDirtyFlags = -1;
      executeBindings();
    }
  }

  public void unbind() {
    setViewModel(null);
  }

  @Override
  public void onPropertyChanged(Observable observable, int field) {
    // Only changes from the current view model mark flags, but any change still schedules a
    // redraw.
    if (observable == viewModel) {
      scheduleChanges(field);
    }
    scheduleBindingExecution();
  }

  // Marks the bindings that depend on the changed property id as dirty.
  private boolean scheduleChanges(int field) {
    // Id 0 marks everything. Each other known id ORs in one bit, and an unknown id changes nothing
    // and returns false. For example, id 2 sets 0x400, which is part of the masks for recorder,
    // player, upload button, hint, title, guide and recording-time visibility.
    if (field == 0) {
      mDirtyFlags = ~0;
    } else if (field == 6) {
      mDirtyFlags |= 0x1L;
    } else if (field == 5) {
      mDirtyFlags |= 0x200L;
    } else if (field == 8) {
      mDirtyFlags |= 0x4L;
    } else if (field == 3) {
      mDirtyFlags |= 0x8L;
    } else if (field == 9) {
      mDirtyFlags |= 0x10L;
    } else if (field == 2) {
      mDirtyFlags |= 0x400L;
    } else if (field == 1) {
      mDirtyFlags |= 0x20L;
    } else if (field == 10) {
      mDirtyFlags |= 0x40L;
    } else if (field == 12) {
      mDirtyFlags |= 0x80L;
    } else if (field == 13) {
      mDirtyFlags |= 0x100L;
    } else if (field == 14) {
      mDirtyFlags |= 0x2000L;
    } else if (field == 15) {
      mDirtyFlags |= 0x800L;
    } else if (field == 16) {
      mDirtyFlags |= 0x1000L;
    } else if (field == 17) {
      mDirtyFlags |= 0x2L;
    } else if (field == 18) {
      mDirtyFlags |= 0x4000L;
    } else if (field == 19) {
      mDirtyFlags |= 0x8000L;
    } else if (field == 20) {
      mDirtyFlags |= 0x10000L;
    } else if (field == 21) {
      mDirtyFlags |= 0x20000L;
    } else if (field == 22) {
      mDirtyFlags |= 0x40000L;
    } else {
      return false;
    }
    return true;
  }

  private void executeBindings() {
    // The flags are copied and cleared before the getters run, so a change raised while this runs
    // is kept for the next pass.
    long dirtyFlags = mDirtyFlags;
    mDirtyFlags = 0;
    boolean viewEnabled = false;
    int uploadProgressVisibility = 0;
    int uploadButtonVisibility = 0;
    int maxDurationMillis = 0;
    int recorderVisibility = 0;
    boolean recorderReady = false;
    boolean recording = false;
    boolean playing = false;
    int playerVisibility = 0;
    int titleStringRes = 0;
    String durationString = null;
    int hintStringRes = 0;
    int recorderGuideVisibility = 0;
    int recordingTimeVisibility = 0;
    String recorderGuideMessage = null;

    // Each getter is read only if its mask overlaps the dirty flags. Values that are not read keep
    // their defaults, but the matching setter below uses the same mask, so the defaults are never
    // applied to a view.
    if ((dirtyFlags & 0x201L) != 0) {
      if (viewModel != null) {
        viewEnabled = viewModel.isViewEnabled();
      }
    }
    if ((dirtyFlags & 0x680L) != 0) {
      if (viewModel != null) {
        uploadButtonVisibility = viewModel.getUploadButtonVisibility();
      }
    }
    if ((dirtyFlags & 0x2L) != 0) {
      if (viewModel != null) {
        maxDurationMillis = viewModel.getMaxDurationMillis();
      }
    }
    if ((dirtyFlags & 0x410L) != 0) {
      if (viewModel != null) {
        recorderVisibility = viewModel.getRecorderVisibility();
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      if (viewModel != null) {
        recorderReady = viewModel.isRecorderReady();
      }
    }
    if ((dirtyFlags & 0x8L) != 0) {
      if (viewModel != null) {
        recording = viewModel.isRecording();
      }
    }
    if ((dirtyFlags & 0x20L) != 0) {
      if (viewModel != null) {
        playing = viewModel.isPlaying();
      }
    }
    if ((dirtyFlags & 0x440L) != 0) {
      if (viewModel != null) {
        playerVisibility = viewModel.getPlayerVisibility();
      }
    }
    if ((dirtyFlags & 0x300) != 0) {
      if (viewModel != null) {
        uploadProgressVisibility = viewModel.getUploadProgressVisibility();
      }
    }
    if ((dirtyFlags & 0xa000) != 0) {
      if (viewModel != null) {
        durationString = viewModel.getDurationString();
      }
    }
    if ((dirtyFlags & 0x1428) != 0) {
      if (viewModel != null) {
        hintStringRes = viewModel.getHintStringRes();
      }
    }
    if ((dirtyFlags & 0xc08) != 0) {
      if (viewModel != null) {
        titleStringRes = viewModel.getTitleStringRes();
      }
    }
    if ((dirtyFlags & 0x10408) != 0) {
      if (viewModel != null) {
        recorderGuideVisibility = viewModel.getRecorderGuideVisibility();
      }
    }
    if ((dirtyFlags & 0x20008) != 0) {
      if (viewModel != null) {
        recordingTimeVisibility = viewModel.getRecordingTimeVisibility();
      }
    }
    if ((dirtyFlags & 0x40000) != 0) {
      if (viewModel != null) {
        recorderGuideMessage = viewModel.getRecorderGuideMessage();
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.ivToggleRecord.setEnabled(recorderReady);
    }
    if ((dirtyFlags & 0x8L) != 0) {
      this.ivToggleRecord.setActivated(recording);
    }
    if ((dirtyFlags & 0x410L) != 0) {
      this.ivToggleRecord.setVisibility(recorderVisibility);
    }
    if ((dirtyFlags & 0x201L) != 0) {
      this.root.setEnabled(viewEnabled);
    }
    if ((dirtyFlags & 0x20L) != 0) {
      this.ivTogglePlayback.setActivated(playing);
    }
    // One value drives all of the playback views, so the play button, delete button, progress bar,
    // duration and playback time always show or hide together.
    if ((dirtyFlags & 0x440L) != 0) {
      this.ivTogglePlayback.setVisibility(playerVisibility);
      this.btnDelete.setVisibility(playerVisibility);
      this.sbPlaybackProgress.setVisibility(playerVisibility);
      this.tvDuration.setVisibility(playerVisibility);
      this.tvPlaybackTime.setVisibility(playerVisibility);
    }
    if ((dirtyFlags & 0x680L) != 0) {
      this.btnUpload.setVisibility(uploadButtonVisibility);
    }
    if ((dirtyFlags & 0x300) != 0) {
      this.pbUploadProgress.setVisibility(uploadProgressVisibility);
    }
    if ((dirtyFlags & 0x2L) != 0) {
      this.sbPlaybackProgress.setMax(maxDurationMillis);
    }
    if ((dirtyFlags & 0xc08) != 0) {
      this.tvPageTitle.setText(titleStringRes);
    }
    if ((dirtyFlags & 0x1428) != 0) {
      this.tvHint.setText(hintStringRes);
    }
    if ((dirtyFlags & 0xa000) != 0) {
      this.tvDuration.setText(durationString);
    }
    // The condition tested here matches the one that computed recorderGuideVisibility
    // (0x10408), so only a freshly read value is applied.
    if ((dirtyFlags & 0x10408L) != 0) {
      this.tvRecorderGuide.setVisibility(recorderGuideVisibility);
    }
    if ((dirtyFlags & 0x20008) != 0) {
      this.tvRecordingTime.setVisibility(recordingTimeVisibility);
    }
    if ((dirtyFlags & 0x40000) != 0) {
      this.tvRecorderGuide.setText(recorderGuideMessage);
    }
  }

  private void scheduleBindingExecution() {
    // If a run is already posted, the change is only recorded in the flags, and that pending run
    // picks it up.
    if (mScheduled) {
      return;
    }
    root.post(this);
    mScheduled = true;
  }

  @Override
  public void run() {
    // The flag is cleared before the bindings run, so a change raised during executeBindings can
    // post a new run.
    mScheduled = false;
    if (viewModel != null) {
      executeBindings();
    }
  }
}
