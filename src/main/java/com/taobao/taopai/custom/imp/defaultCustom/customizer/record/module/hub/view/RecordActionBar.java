/*
 * Builds the recording screen's bottom action bar: a record button driven by raw touch events,
 * preview, import, ok and delete-clip buttons, a clip timeline, and a thumbnail of the latest
 * gallery image or video. Touches and clicks become record-mode strings or commands. These go to
 * the screen component and editor context taken from the EditorController in the constructor. A
 * CaptureController handles the self-timer path. The host must forward dialog results to
 * onDeleteClipResult, call switchRecordMode to load thumbnails, and call release to stop any
 * pending loader or task. The recording and clipCompleted flags decide how a touch-down on the
 * record button is read.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader.ImageCursorHelper;
import com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader.MediaImage;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.image.util.permission.PermissionHelper2;
import com.taobao.taopai.business.record.CaptureController;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.timeline.ClipTimelineView;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.videopicker.VideoImportTask;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.component.RecordEditor;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.social.RecordingTracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 录制页面操作栏
 *
 */

public class RecordActionBar extends BaseModule implements View.OnClickListener {
    private Context context;

    private View addLocalVideoButton;
    private ImageView addLocalVideoIcon;

    private View previewButton;
    private View okButton;
    private View timelineContainer;
    private ClipTimelineView timelineView;
    private TextView deleteLastClipButton;
    /**
     * Request code given to the delete-clip confirmation dialog; onDeleteClipResult acts only on
     * results that carry it.
     */
    public static final int REQUEST_CODE_DELETE_CLIP_BACK = 3;

    private CheckedTextView recordButton;

    //是否已完成拍摄
    private boolean clipCompleted = false;

    /**
     * Created on the constructing thread and used only to delay and cancel longPressRunnable.
     */
    private Handler handler;

    //长按录制按钮后开始录制
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-checked when the delay ends, because recording may have begun during the
            // one-second wait; without it toggleRecord would ask for another start.
            if (!editorController.isRecording()) {
                toggleRecord();
            }
        }
    };

    //录制按钮事件监听
    private final View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Touch-down order: with the recording flag set and nothing recording yet,
                    // wait 1000 ms for a long press. Otherwise, if a clip is marked complete,
                    // signal completion. Otherwise, if idle, start recording. Otherwise pause.
                    // Example: flag false, no completed clip, idle, so toggleRecord runs at once.
                    if (recording && !editorController.isRecording()) {
                        handler.postDelayed(longPressRunnable, 1000);
                    } else if (clipCompleted) {
                        editorController.setRecordMode("record_cap_complate");
                    } else if (!editorController.isRecording()) {
                        toggleRecord();
                    } else {
                        editorController.setRecordMode("record_cap_pause");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting or cancelling only matters in the long-press flow; in the tap flow
                    // everything happened on touch-down.
                    if (!recording) {
                        break;
                    }
                    // A press released before 1000 ms removes the pending start, so a short press
                    // in this flow never starts recording.
                    handler.removeCallbacks(longPressRunnable);
                    if (editorController.isRecording()) {
                        editorController.setRecordMode("record_cap_pause");
                    }
                    break;
            }
            // Every event is consumed, so the button's own click handling never runs and all state
            // changes happen in this listener.
            return true;
        }
    };

    private TaopaiParams params;

    private RecorderModel recordStateProvider;

    private CaptureController captureController;

    /**
     * Source of the screen and video components; it also receives the "plugin_callactivity"
     * commands from onClick.
     */
    private EditorController editorContext;

    private Fragment fragment;

    private RecordEditor editorController;
    private EditViewModel editorMediaController;
    /**
     * Read only by the touch listener; while false, touch-down acts at once and
     * ACTION_UP/ACTION_CANCEL are ignored.
     */
    private boolean recording;

    public RecordActionBar(View contentView, TaopaiParams params, Fragment fragment,
                           RecorderModel recordStateProvider, EditorController editorContext) {
        super(contentView.getContext(), contentView);
        this.context = contentView.getContext();
        this.params = params;
        this.recordStateProvider = recordStateProvider;
        this.fragment = fragment;
        this.editorContext = editorContext;
        // The screen component drives record modes and reports isRecording; the video component is
        // reset when the last clip is deleted.
        this.editorController = this.editorContext.getScreenComponent();
        this.editorMediaController = this.editorContext.getVideoComponent();

        // Shares recordStateProvider and the content view with this bar; the listener below is set
        // before any capture can start.
        captureController = new CaptureController(recordStateProvider, contentView);
        // When the self-timer countdown ends, recording starts ("record_cap_start"), as toggleRecord
        // starts it at once when no countdown runs.
        captureController.setListener(new CaptureController.SelfTimerListener() {
            @Override
            public void onCountdownFinished() {
                editorController.setRecordMode("record_cap_start");
            }
        });

        handler = new Handler();

        bindViews();
    }

    private void bindViews() {
        addLocalVideoButton = findView(R.id.v_add_local_video);
        previewButton = findView(R.id.taopai_recorder_preview);
        okButton = findView(R.id.taopai_record_video_ok_img);
        timelineContainer = findView(R.id.taopai_social_timeline_container);
        addLocalVideoIcon = findView(R.id.v_add_local_video_icon);
        recordButton = findView(R.id.btn_record);
        recordButton.setOnTouchListener(recordTouchListener);
        deleteLastClipButton = findView(R.id.taopai_recorder_video_delete_last_clip_cb);

        // The delete button starts activated; only its enabled state is changed later, through
        // setDeleteLastClipEnabled.
        deleteLastClipButton.setActivated(true);
        // The timeline reads clip state from the same recordStateProvider that toggleRecord checks
        // for countdown state.
        timelineView = new ClipTimelineView(findView(R.id.taopai_record_video_timeline),
                recordStateProvider);

        addLocalVideoButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        deleteLastClipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Preview and import open screens by sending "plugin_callactivity" with a "class" key
        // naming the target; ok sends the same completion mode the record button sends once a clip
        // is marked complete.
        if (v.getId() == R.id.taopai_recorder_preview) {
            RecordingTracker.trackPreviewClick(params);
            Map<String, Object> map = new ArrayMap<>();
            map.put("class", "activity_preview");
            editorContext.handleCommand("plugin_callactivity", map);

        } else if (v.getId() == R.id.v_add_local_video) {

            Map<String, Object> map = new ArrayMap<>();
            map.put("class", "activity_upload");
            editorContext.handleCommand("plugin_callactivity", map);
        } else if (v.getId() == R.id.taopai_record_video_ok_img) {
            editorController.setRecordMode("record_cap_complate");
        }
        // This id matches none of the branches above. The dialog is tied to the fragment with
        // REQUEST_CODE_DELETE_CLIP_BACK, and the answer comes back through onDeleteClipResult.
        // showAllowingStateLoss lets it appear even after the fragment's state is saved.
        if (v.getId() == R.id.taopai_recorder_video_delete_last_clip_cb) {
            AlertDialogFragment.AlertDialogBuilder builder = new AlertDialogFragment.AlertDialogBuilder()
                    .setMessageRes(R.string.taopai_delete_last_clip_query)
                    .setPositiveRes(R.string.taopai_delete_last_confirm)
                    .setNegativeRes(R.string.taopai_delete_last_cancel)
                    .setCanceledOnTouchOutside(true)
                    .setRequestWindowFeature(1);

            ((AlertDialogFragment) builder.createForFragment(fragment, REQUEST_CODE_DELETE_CLIP_BACK))
                    .showAllowingStateLoss(fragment.getFragmentManager(), null);
        }
    }

    /**
     * The host fragment must forward results here. -1 equals Activity.RESULT_OK, so only a
     * confirmed dialog resets the video component and logs the delete; any other result or request
     * code does nothing.
     */
    public void onDeleteClipResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_DELETE_CLIP_BACK:
                if (-1 == resultCode) {
                    editorMediaController.reset();
                    VideoRecordingTracker.TRACKER.trackDelete();
                }
        }
    }

    public void setCaptureEnabled(boolean enabled) {
        // Here "enabled" switches the self-timer on or off; it does not enable the record button.
        captureController.setSelfTimerOn(enabled);
    }

    public void startCapture() {
        captureController.startRecording();
    }

    public void stopCapture() {
        captureController.stopRecording();
    }

    private void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAddLocalVideoVisible(boolean visible) {
        setVisible(addLocalVideoButton, visible);
    }

    public void setPreviewVisible(boolean visible) {
        setVisible(previewButton, visible);
    }

    public void setOkVisible(boolean visible) {
        // The ok button stays hidden whenever params.recordMaxLimited is set, whatever the caller
        // passes.
        visible = visible && !params.recordMaxLimited;
        setVisible(okButton, visible);
    }

    public void setTimelineVisible(boolean visible) {
        setVisible(timelineContainer, visible);
        // The container follows the caller, but the inner timeline also needs
        // params.enableTimeLine, so the container can show with the timeline hidden.
        visible = visible && params.enableTimeLine;
        setVisible(findView(R.id.taopai_record_video_timeline), visible);
    }

    public void setDeleteLastClipVisible(boolean visible) {
        setVisible(deleteLastClipButton, visible);
    }


    public void setDeleteLastClipEnabled(boolean enabled) {
        deleteLastClipButton.setEnabled(enabled);
    }

    private void toggleRecord() {
        // The self-timer path is taken only when all four hold: not recording, countdown on, no
        // countdown running, and video mode. The listener set in the constructor then issues
        // "record_cap_start" when the countdown ends. In any other case, for example with the
        // countdown off, recording is requested at once.
        if (!editorController.isRecording() && recordStateProvider.isCountdownOn() &&
                !recordStateProvider.isCountingDown() && editorController.isVideoMode()) {
            startCapture();
        } else {
            editorController.setRecordMode("record_cap_start");
        }
    }

    public void enableRecordButton() {
        recordButton.setClickable(true);
    }

    public void onRecordPaused() {
        updateRecordButton();
    }

    public void onRecordResumed() {
        updateRecordButton();
    }

    public void updateRecordButton() {
        // Setting checked from the live recording state and clearing selected and activated also
        // wipes marks left by markClipComplete and activateRecordButton. The clipCompleted flag
        // itself is not reset.
        boolean inRecording = editorController.isRecording();
        this.recordButton.setSelected(false);
        this.recordButton.setChecked(inRecording);
        this.recordButton.setActivated(false);
    }

    public void markClipComplete() {
        // While set, the next touch-down sends "record_cap_complate" instead of starting
        // recording; the selected state shows this on the button.
        clipCompleted = true;
        recordButton.setSelected(true);
    }

    public void clearClipComplete() {
        clipCompleted = false;
        recordButton.setSelected(false);
    }

    public void activateRecordButton() {
        recordButton.setActivated(true);
    }

    // 录制控制栏底部相册视频等

    private String recordMode;

    /**
     * pickedImageUri and videoUri cache the thumbnail of the latest image and video, so later mode
     * switches reuse them instead of querying again.
     */
    private Uri pickedImageUri;

    private ImageCursorHelper imageCursorHelper;

    private VideoImportTask videoLoadTask;

    private Uri videoUri;

    public void switchRecordMode(String mode) {
        // Does nothing unless params is non-null and isOnionOrRate holds. recordMode is stored
        // first because the async callbacks compare against it before drawing. Any mode other than
        // picture or video shows the placeholder.
        if (params != null && params.isOnionOrRate()) {
            recordMode = mode;
            if (mode.equals("record_mode_pic")) {
                if (pickedImageUri == null) {
                    loadLatestImage();
                } else {
                    showPreviewThumbnail(pickedImageUri);
                }
            } else if (mode.equals("record_mode_video")) {
                if (videoUri == null) {
                    loadLatestVideo();
                } else {
                    showPreviewThumbnail(videoUri);
                }
            } else {
                showPreviewThumbnail((Uri) null);
            }
        }
    }

    private boolean hasStoragePermission() {
        // API 23 and up uses the runtime permission check, API 18 to 22 uses the helper, and older
        // versions count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ActivityCompat.checkSelfPermission(
                    context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return PermissionHelper2.Checker.hasPermissions(context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }
        return true;
    }

    private void loadLatestImage() {
        // Without permission, no query runs and the icon shows the placeholder.
        if (!hasStoragePermission()) {
            showPreviewThumbnail((Uri) null);
            return;
        }
        imageCursorHelper = new ImageCursorHelper(
                (FragmentActivity) context, new ImageCursorHelper.LoaderCallback() {
            @Override
            public void onLoadFinished(List<MediaImage> imageList) {
                // A null or empty result leaves the icon as it was; only the first image is used.
                if (imageList != null && imageList.size() > 0) {
                    pickedImageUri = ImageFacade.imageThumbnailUri(context, imageList.get(0).getId());
                    // The mode may have changed while loading, so the URI is cached either way but
                    // drawn only if picture mode is still active.
                    if (recordMode.equals("record_mode_pic")) {
                        showPreviewThumbnail(pickedImageUri);
                    }
                }
            }

            @Override
            public void onLoaderReset() {
                if (recordMode.equals("record_mode_pic")) {
                    showPreviewThumbnail((Uri) null);
                }
            }
        });
        // Only the latest image is read. start(null) queries all albums.
        imageCursorHelper.setMaxImageSize(1);
        imageCursorHelper.start(null);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLatestVideo() {
        if (!hasStoragePermission()) {
            showPreviewThumbnail((Uri) null);
            return;
        }
        // Results are routed through onLoaded, which runs on the main thread as onPostExecute
        // does, then handed to onVideosLoaded.
        videoLoadTask = new VideoImportTask(context) {
            @Override
            protected void onPostExecute(List<VideoInfo> videoList) {
                onLoaded(videoList);
            }

            @Override
            protected void onProgressUpdate(VideoInfo... values) {

            }

            protected void onLoaded(List<VideoInfo> videoList) {
                super.onPostExecute(videoList);
                onVideosLoaded(videoList, getCount());
            }
        };

        // The minimum duration is in seconds and converted to milliseconds, for example 3 gives
        // 3000. The task asks for at most one video and runs on the shared thread pool rather than
        // the serial executor.
        int durationThreshold = params.getVideoImportMinDurationS();
        videoLoadTask.setMaxCount(1);
        videoLoadTask.setMinDuration(TimeUnit.SECONDS.toMillis(durationThreshold));
        videoLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onVideosLoaded(List<VideoInfo> videoList, int mediaType) {
        // With no video, the placeholder is drawn only if video mode is still active; any cached
        // videoUri is kept.
        if (videoList == null || videoList.isEmpty()) {
            if (recordMode.equals("record_mode_video")) {
                showPreviewThumbnail((Uri) null);
            }
            return;
        }
        VideoInfo videoInfo = videoList.get(0);
        videoUri = ImageFacade.videoThumbnailUri(context, videoInfo.videoId);
        if (recordMode.equals("record_mode_video")) {
            showPreviewThumbnail(videoUri);
        }
    }

    private void showPreviewThumbnail(@Nullable Uri uri) {
        // Returns early when the icon view was not found in the layout.
        if (addLocalVideoIcon == null) {
            return;
        }
        // Of these options, only placeholderRes is used below.
        ImageOptions options = new ImageOptions.Builder().defaultPlaceholder()
                .size(DensityUtil2.dp2px(context, 30f), DensityUtil2.dp2px(context, 30f))
                .build();
        if (uri != null) {
            ImageFacade.loadImage(addLocalVideoIcon, uri);
        } else {
            ImageFacade.loadResource(addLocalVideoIcon, options.placeholderRes);
        }
    }

    public void release() {
        // Fields are nulled so a repeated call does nothing. Cancelling the AsyncTask stops its
        // onPostExecute, so thumbnails no longer update after release.
        if (imageCursorHelper != null) {
            imageCursorHelper.destory();
            imageCursorHelper = null;
        }
        if (videoLoadTask != null) {
            videoLoadTask.cancel(true);
            videoLoadTask = null;
        }
    }

}
