/*
 * Holds the observable state of a camera recording page and drives recording through a preview
 * session, a clip manager, an audio endpoint and a music player. Speed level, aspect ratio, filter
 * and beauty settings live on the shared Project through ProjectEditUtils, and changes a render
 * session must see are reported to it with a change flag. updateLayout turns target size, aspect
 * ratio, rotation and crop margins into an even output size, a canvas size on the project and a
 * 3x3 transform that createStartConfig copies into each recording's start config. startRecording
 * gives the clip manager the new output path only once the renderer accepts the config, and the
 * completion listener set in the constructor stamps the start time that getRecordedMillis measures
 * from. Bound views learn of changes through notifyPropertyChanged.
 */
package com.taobao.taopai.business.record;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.BaseObservable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.beautyfilter.BeautyDataManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.module.capture.PasterSelectionState;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPClipManager.OnClipChangeListener;
import com.taobao.taopai.clip.TPClipManager.Listener;
import com.taobao.taopai.config.DeviceCompat;
import com.taobao.taopai.logging.Logger;
import com.taobao.taopai.material2.CategoryGroup;
import com.taobao.taopai.material2.MaterialSource;
import com.taobao.taopai.material2.ResourceCache;
import com.taobao.taopai.math.MatrixHelper;
import com.taobao.taopai.media.MediaFormatUtils;
import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.AbstractSession;
import com.taobao.tixel.api.recorder.PreviewSession;
import com.taobao.tixel.api.recorder.RecorderStartConfig;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.request.paster.PasterItemBean;

public class RecorderModel extends BaseObservable {

    public static final String RECORD_STATE_CAP_START = "record_cap_start";
    public static final String RECORD_STATE_CAP_PAUSE = "record_cap_pause";

    public static final String MODE_PIC = "record_mode_pic";
    public static final String MODE_VIDEO = "record_mode_video";

    public static final String CAMERA_STATE_OPEN = "camera_state_open";
    public static final String CAMERA_STATE_CONFIGURE = "camera_state_configure";
    public static final String CAMERA_STATE_PREVIEWSTART = "camera_state_previewStart";
    public static final String CAMERA_STATE_STOP = "camera_state_stop";

    /**
     * Speed factors for levels 0, 1, 2, -1 and -2, picked in getSpeedFactor; the two slow ones are
     * below 1.
     */
    public static final float SPEED_LEVEL_0 = 1;
    public static final float SPEED_LEVEL_F1 = 2;
    public static final float SPEED_LEVEL_F2 = 3;
    public static final float SPEED_LEVEL_S1 = 0.5F;
    public static final float SPEED_LEVEL_S2 = 1F / 3;
    /**
     * Bounds of the speed level stored on the project, as declared on getSpeedLevel.
     */
    public static final int SPEED_LEVEL_MIN = -2;
    public static final int SPEED_LEVEL_MAX = 2;
    private final TPClipManager clipManager;
    private final Project project;
    private final TaopaiParams params;
    private final MediaTrackEndpoint recorder;
    /**
     * 普通业务
     */
    public static final int WORKFLOW_TYPE_NORMAL = 0;
    /**
     * Q&amp;A 业务
     */
    public static final int WORKFLOW_TYPE_QA = 1;
    /**
     * 模版业务
     */
    public static final int WORKFLOW_TYPE_TEMPLATE = 2;
    private final PreviewSession recorderInstance;
    private final MusicPlayerManager audioTrack;
    private final ResourceCache downloader;
    private BeautyDataManager beautyProvider;
    private final PasterSelectionState captureModule;
    private final FilterManager beautyFilter;
    private CaptureController listener;
    /**
     * Compared against MODE_PIC by isPictureMode; any other value counts as not picture mode.
     */
    private String captureMode = MODE_VIDEO;
    private String subtitle = "";
    /**
     * Value a countdown starts from; countdown stays 0 when none runs and is counted down to 0 by
     * tickCountdown.
     */
    private int countdownDefault = 3;
    private int countdown = 0;
    /**
     * Size of the area the preview is fitted into; updateLayout derives the output and canvas
     * sizes from it.
     */
    private int targetWidth = 720;
    private int targetHeight = 1280;
    private ArrayList<Integer> cycleModes;
    private String topicName;
    private boolean gridVisible;
    private boolean countdownOn;
    /**
     * Kept as an integer and divided by 1000 in getZoom.
     */
    private int zoomLevel;
    /**
     * Minimum clip length before speed scaling; getScaledDuration multiplies it by the speed
     * factor.
     */
    private int baseDuration;
    private boolean filterEnabled;
    /**
     * One of the four conditions shouldDeferLayout checks.
     */
    private boolean deferLayout;
    /**
     * Per-ratio vertical offsets that updateLayout reads by fixed index; null means no offset.
     */
    private int[] cropMargins;
    /**
     * Starts as identity and is rewritten in place by updateLayout; getTransformMatrix hands out
     * this same array, so holders of it see later layout changes.
     */
    private final float[] transformMatrix = new float[]{
            1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 1.0f
    };
    /**
     * Output size from the last updateLayout, rounded down to even numbers there.
     */
    private int outputWidth;
    private int outputHeight;
    /**
     * Rotation the layout actually uses; copied from rotation only when shouldDeferLayout returns
     * false.
     */
    private int displayRotation;
    /**
     * Last value given to setRotation, in degrees.
     */
    private int rotation;
    private ContentTypes session;
    private boolean mirrored;
    private int cameraFacing;
    private boolean muted;
    private boolean qnaMode;
    private int prevState = 0;
    private List<TagInfo> tagList;
    private int activeTagIndex = -1;
    private int workflowType = WORKFLOW_TYPE_NORMAL;
    private Callback callback;
    private boolean requestingPermission;

    /**
     * project, cropMargins and the target size that updateLayout reads are set before it runs.
     * deferLayout is still false then, so shouldDeferLayout returns true on its first test and
     * never reaches recorderInstance, which is assigned later. The category group is refreshed
     * before the paster selection state is built on it.
     */
    public RecorderModel(TaopaiParams params, MediaTrackEndpoint recorder, TPClipManager clipManager, Project project, int[] cropMargins, MaterialSource options, PreviewSession recorderInstance, MusicPlayerManager audioTrack,
                         BeautyDataManager beautyProvider, FilterManager beautyFilter) {
        this.params = params;
        this.recorder = recorder;
        this.clipManager = clipManager;
        this.project = project;
        this.qnaMode = params.isQnaTopic();
        this.cropMargins = cropMargins;
        this.audioTrack = audioTrack;

        updateLayout();

        this.downloader = options.getFileCache();
        CategoryGroup category = options.getCategories();
        category.refresh();

        this.captureModule = new PasterSelectionState(options, category);
        this.beautyProvider = beautyProvider;

        this.recorderInstance = recorderInstance;
        this.recorderInstance.setClip(this.recorder);

        // onRecorderStateChanged uses each completion event to stamp the start time when the
        // session is in state 1.
        this.recorderInstance.setCompletionListener((recorderSession, result) -> {
            onRecorderStateChanged(recorderSession, result);
        });
        this.beautyFilter = beautyFilter;

    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        notifyPropertyChanged(27);
    }

    public boolean isMuted() {
        return this.muted;
    }

    public void refreshAudioPermission(final Context context) {
        checkAudioPermission(context);
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        notifyPropertyChanged(25);
    }

    public FilterManager getBeautyFilter() {
        return beautyFilter;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void toggleCameraFacing() {
        // Any facing other than back, not only front, switches to back.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        notifyPropertyChanged(25);
    }

    /**
     * Passes the flag to the endpoint's setEnabled unchanged.
     */
    public void setRecorderMuted(boolean muted) {
        this.recorder.setEnabled(muted);
    }

    public void setListener(CaptureController listener) {
        this.listener = listener;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
        notifyPropertyChanged(33);
    }

    public String getTopicName() {
        return topicName;
    }

    /**
     * Returns whether the value changed; observers are notified only on a change, as in the
     * countdown and filter setters below.
     */
    public boolean setGridVisible(boolean visible) {
        if (gridVisible == visible) {
            return false;
        }
        this.gridVisible = visible;
        notifyPropertyChanged(22);
        return true;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public boolean setCountdownOn(boolean on) {
        if (this.countdownOn == on) {
            return false;
        }
        this.countdownOn = on;
        notifyPropertyChanged(23);
        return true;
    }

    public boolean isCountdownOn() {
        return countdownOn;
    }

    public boolean setFilterEnabled(boolean enabled) {
        if (this.filterEnabled == enabled) {
            return false;
        }

        this.filterEnabled = enabled;
        notifyPropertyChanged(26);
        return true;
    }

    public boolean isFilterEnabled() {
        return this.filterEnabled;
    }

    public String getCaptureMode() {
        return this.captureMode;
    }

    public boolean isPictureMode() {
        return this.captureMode.equals(MODE_PIC);
    }

    public void setCaptureMode(String captureMode) {
        this.captureMode = captureMode;
        this.notifyPropertyChanged(29);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(30);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void notifySubtitleChanged() {
        notifyPropertyChanged(32);
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * Does nothing while a countdown runs, so a second request can't restart it; listener must be
     * set, as it is called directly.
     */
    public void startCountdown() {
        if (isCountingDown()) {
            return;
        }

        countdown = countdownDefault;
        listener.showCountdown(countdown);
    }

    private void cancelCountdown() {
        countdown = 0;
        listener.hideCountdown();
    }

    /**
     * Example from the default of 3: the first tick shows 2, the second shows 1, and the third
     * notifies that the countdown finished and hides it; ticks at 0 do nothing.
     */
    public void tickCountdown() {
        if (countdown <= 0) {
            return;
        }
        --countdown;

        if (countdown > 0) {
            listener.showCountdown(countdown);
        } else {
            listener.notifyCountdownFinished();
            listener.hideCountdown();
        }
    }

    public void cancelCountdownIfActive() {
        if (!isCountingDown()) {
            return;
        }
        cancelCountdown();
    }

    public boolean isCountingDown() {
        return countdown > 0;
    }

    /**
     * The session is assigned before loadBeautyData because the beauty and shape setters write to
     * the project only when a session is present.
     */
    public void setSession(@NonNull ContentTypes session) {
        this.session = session;
        loadBeautyData();
    }

    /**
     * Without a bound session the project still gets the sticker, but no change flag is sent.
     */
    public void attachMedia(File file, String name, String path) {
        ProjectEditUtils.setSticker(project, file, name, path);
        if (session != null) {
            session.onProjectChanged(project, 8);
        }
    }

    /**
     * Treats a missing clip manager as empty; the other clip accessors call it directly.
     */
    public boolean isClipsEmpty() {
        return clipManager == null || clipManager.isEmpty();
    }

    public boolean canUndoClip() {
        return clipManager.isMaxClipNumsReached();
    }

    public boolean canRedoClip() {
        return clipManager.isMaxDurationReached();
    }

    public boolean hasClips() {
        return clipManager.isReachJumpTime();
    }

    public ClipState getClipState(int index) {
        return clipManager.getClipState(index);
    }

    public TPVideoBean getClipItem(int index) {
        return clipManager.getClip(index);
    }

    public float getClipDuration() {
        return clipManager.getMaxTimelineDurationSeconds();
    }

    public void addClipChangeListener(OnClipChangeListener listener) {
        clipManager.addClipChangeListener(listener);
    }

    public void addEditListener(Listener listener) {
        clipManager.addListener(listener);
    }

    public float getTotalDuration() {
        return clipManager.getTimelineDuration();
    }

    public void seekTo(long timeUs) {
        clipManager.onRecordFrame(timeUs);
    }

    public int getClipCount() {
        return clipManager.getClipCount();
    }

    public List<TPVideoBean> getClips() {
        return clipManager.getClipList();
    }

    /**
     * Sets the endpoint's track 0 to mono 16-bit PCM at the project sample rate, matches music
     * volume to the speed, prepares the endpoint, hides the grid and puts the music player into
     * recording mode, in that order, so the track exists before prepare is called.
     */
    public void release() {
        configureAudioFormat();
        syncMediaSpeed();

        if (this.recorder != null) {
            this.recorder.prepare();
        }

        setGridVisible(false);
        audioTrack.startRecordingMode();
    }

    /**
     * The same level is a no-op; otherwise the level is stored on the project first, because
     * onSpeedChanged reads it back through getSpeedFactor.
     */
    public void setSpeedLevel(int level) {
        if (ProjectEditUtils.getSpeedLevel(project) == level) {
            return;
        }

        ProjectEditUtils.setSpeedLevel(project, level);
        onSpeedChanged(level);
    }

    @IntRange(from = SPEED_LEVEL_MIN, to = SPEED_LEVEL_MAX)
    public int getSpeedLevel() {
        return ProjectEditUtils.getSpeedLevel(project);
    }

    /**
     * Level -2 gives 1/3, -1 gives 0.5, 0 gives 1, 1 gives 2 and 2 gives 3; any other stored level
     * falls back to 1.
     */
    public float getSpeedFactor() {
        switch (getSpeedLevel()) {
            case SPEED_LEVEL_MAX:
                return SPEED_LEVEL_F2;
            case SPEED_LEVEL_MIN:
                return SPEED_LEVEL_S2;
            case -1:
                return SPEED_LEVEL_S1;
            case 1:
                return SPEED_LEVEL_F1;
            case 0:
            default:
                return SPEED_LEVEL_0;
        }
    }

    public void setZoomLevel(int level) {
        zoomLevel = level;
        notifyPropertyChanged(31);
    }

    /**
     * Example: zoomLevel 15000 gives 15.0.
     */
    public float getZoom() {
        return zoomLevel / 1000.f;
    }

    public void setBaseDuration(int duration) {
        baseDuration = duration;
    }

    /**
     * Faster speeds round up, normal and slower ones round down. Example with baseDuration 1001:
     * level -1 gives 500.5, floored to 500, and level 1 gives 2002.
     */
    public int getScaledDuration() {
        float scale = getSpeedFactor();
        double scaled;

        if (scale > 1) {
            scaled = Math.ceil(baseDuration * scale);
        } else {
            scaled = Math.floor(baseDuration * scale);
        }
        return (int) scaled;
    }

    /**
     * Each call asks the project for a new temporary output path. Without an audio format from the
     * endpoint it falls back to one channel at the project sample rate and stops media tracking.
     * The transform copy takes config.transform.length values from the 9-entry matrix, so layout
     * must be current before recording starts.
     */
    private RecorderStartConfig createStartConfig() {
        final RecorderStartConfig config = new RecorderStartConfig();

        config.outputPath = ProjectEditUtils.createTempVideoFile(project).getAbsolutePath();

        MediaFormat audioFormat = this.recorder.getFormat();
        if (audioFormat != null) {
            config.audioChannelCount = MediaFormatUtils.getChannelCount(audioFormat);
            config.audioSampleRate = MediaFormatUtils.getSampleRate(audioFormat);
        } else {
            config.audioChannelCount = 1;
            config.audioSampleRate = project.getAudioSampleRate();
            VideoRecordingTracker.TRACKER.stopMediaTracking();
        }

        config.scene = DeviceCompat.resolveScene(getParams().bizScene);

        config.sourceWidth = getSourceWidth();
        config.sourceHeight = getSourceHeight();
        config.targetWidth = getTargetWidth();
        config.targetHeight = getTargetHeight();

        System.arraycopy(getTransformMatrix(), 0, config.transform, 0, config.transform.length);
        config.speed = getSpeedFactor();

        return config;
    }

    public void applyClipSettings() {
        applyClipSettingsNow();
    }

    /**
     * Clip limits are recomputed with the new factor, the change is tracked, music volume follows,
     * and only then are observers told.
     */
    private void onSpeedChanged(int level) {
        applyClipSettingsNow();
        VideoRecordingTracker.TRACKER.trackSpeedChange(level, this.params);
        syncMediaSpeed();
        notifyPropertyChanged(16);
    }

    /**
     * The clip manager gets the speed-scaled duration as its minimum clip time and zoomLevel back
     * (getZoom times 1000) with the speed factor as its maximum timeline; nothing happens without
     * a clip manager.
     */
    private void applyClipSettingsNow() {
        final float zoom = getZoom();
        final float speed = getSpeedFactor();
        final int duration = getScaledDuration();
        if (this.clipManager != null) {
            this.clipManager.setMinClipRecordTime(duration);
            this.clipManager.setMaxTimelineDuration((int) (zoom * 1000), speed);
        }
    }

    /**
     * No-op without an endpoint; the format is raw mono at the project sample rate.
     */
    private void configureAudioFormat() {
        if (recorder == null) {
            return;
        }

        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, project.getAudioSampleRate(), 1);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        audioFormat.setInteger("pcm-encoding", AudioFormat.ENCODING_PCM_16BIT);
        this.recorder.addTrack(0, audioFormat);
    }

    /**
     * Volume is the inverse of the speed factor: level 2 (factor 3) plays at about 0.33, level -2
     * (factor 1/3) at 3.
     */
    private void syncMediaSpeed() {
        if (audioTrack != null) {
            final float volume = 1 / getSpeedFactor();
            audioTrack.setVolume(volume);
        }
    }

    /**
     * Only states 1 and 3 count; isCapturing also counts 2, and isIdle is true only for 0. A
     * missing session gives false for all three.
     */
    public boolean isRecordingOrPaused() {
        if (null == this.recorderInstance) {
            return false;
        }
        final int state = this.recorderInstance.getState();
        return 1 == state || 3 == state;
    }

    public boolean isCapturing() {
        if (null == this.recorderInstance) {
            return false;
        }
        final int state = this.recorderInstance.getState();
        return 1 == state || 2 == state || 3 == state;
    }

    public boolean isIdle() {
        if (null == this.recorderInstance) {
            return false;
        }
        return this.recorderInstance.getState() == 0;
    }

    private long recordStartTime;

    /**
     * Time since the last switch into state 1 on the uptime clock; 0 in any other state or without
     * a session.
     */
    public long getRecordedMillis() {
        if (null == this.recorderInstance) {
            return 0;
        }
        if (this.recorderInstance.getState() != 1) {
            return 0;
        }
        return SystemClock.uptimeMillis() - this.recordStartTime;
    }

    /**
     * Only a completion that leaves the session in state 1 resets the start time.
     */
    private void onRecorderStateChanged(AbstractSession recorderSession, Void result) {
        if (1 == this.recorderInstance.getState()) {
            this.recordStartTime = SystemClock.uptimeMillis();
        }
    }

    public void setStage(StageEnvironment stage) {
        this.recorderInstance.setStage(stage);
    }

    /**
     * Logs why it refuses: an error without a session, a debug message with the state when it
     * isn't 0.
     */
    public boolean isReadyToStart() {
        if (null == this.recorderInstance) {
            Logger.error("RecorderModel", "missing the recorder instance");
            return false;
        }
        final int state = this.recorderInstance.getState();
        if (0 != state) {
            Logger.debug("RecorderModel", "the recorder is not ready to start: %d", state);
            return false;
        }
        return true;
    }

    /**
     * The config is built first, so a temp path is requested even when attaching the renderer
     * throws; on that failure the method returns false and the clip manager is not told of a
     * recording.
     */
    public boolean startRecording() {
        final RecorderStartConfig config = createStartConfig();

        try {
            this.recorderInstance.attachRenderer(config);
        } catch (Exception ex) {
            Logger.error("RecorderModel", "failed to start recorder", ex);
            return false;
        }

        final float speedFactor = getSpeedFactor();
        // The clip manager learns the output path and speed factor only after the renderer
        // accepted the config.
        clipManager.onRecordStarted(config.outputPath, speedFactor);

        return true;
    }

    /**
     * Ends capture by putting the session back into preview.
     */
    public void stopRecording() {
        recorderInstance.startPreview();
    }

    /**
     * Leaves the music player's recording mode, then flushes the endpoint when there is one.
     */
    public void finishRecording() {
        audioTrack.stopRecordingMode();
        if (this.recorder != null) {
            this.recorder.flush();
        }
    }

    public void closeRecorder() {
        if (this.recorder != null) {
            this.recorder.close();
        }
    }

    /**
     * Layout is recomputed at once with the new size.
     */
    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
        this.updateLayout();
    }

    public void setAspectRatio(int ratio) {
        applyAspectRatio(ratio, false);
    }

    /**
     * The same ratio returns early without touching layout; readOnly stores the ratio and
     * recomputes layout but skips the observer notification.
     */
    public void applyAspectRatio(int ratio, boolean readOnly) {
        if (getAspectRatio() == ratio) return;

        ProjectEditUtils.setRation(project, ratio);
        updateLayout();

        if (!readOnly) {
            notifyPropertyChanged(18);
        }
    }

    /**
     * Returns the entry after the current ratio, wrapping at the end: with modes [a, b, c] and
     * current c it returns a. The first matching entry wins; a missing, empty or non-matching list
     * gives the current ratio back.
     */
    public int getNextCycleValue() {
        int currentValue = getAspectRatio();

        if (cycleModes != null && cycleModes.size() > 0) {
            int size = cycleModes.size();
            for (int i = 0; i < size; i++) {
                int value = cycleModes.get(i);
                if (value == currentValue) {
                    return cycleModes.get((i + 1) % size);
                }
            }
        }
        return currentValue;
    }

    public void setCycleModes(ArrayList<Integer> modes) {
        cycleModes = modes;
    }

    public boolean isClipSaveable() {
        return clipManager.hasProgress();
    }

    public int getAspectRatio() {
        return ProjectEditUtils.getRation(project);
    }

    public boolean isWideAspectRatio() {
        return getAspectRatio() == VideoRatio.VIDEO_RATIO_16_9;
    }

    /**
     * Returns true only when the rotation changed and layout was recomputed; while
     * shouldDeferLayout is true a change is only stored in rotation and the layout keeps its old
     * displayRotation.
     */
    public boolean setRotation(int rotationDegree) {
        if (this.rotation == rotationDegree) {
            return false;
        }

        this.rotation = rotationDegree;
        if (!shouldDeferLayout()) {
            updateLayout();
            return true;
        }
        return false;
    }

    /**
     * Checks the requested rotation, not the one the layout uses.
     */
    public boolean isRotatedSideways() {
        return 90 == rotation || 270 == rotation;
    }

    public void setDeferLayout(boolean defer) {
        deferLayout = defer;
    }

    public void setCropMargins(int[] margins) {
        this.cropMargins = margins;
    }

    /**
     * Returns false only when all four hold: deferLayout is set, the clip manager has no clips,
     * the session is not in state 1 or 3, and the ratio is 16:9. Only in that case do setRotation
     * and updateLayout apply a new rotation.
     */
    public boolean shouldDeferLayout() {
        return !deferLayout
                || !clipManager.isEmpty()
                || isRecordingOrPaused()
                || !isWideAspectRatio();
    }

    /**
     * Runs on construction and on target size, ratio and rotation changes, recomputing output
     * size, project canvas and transform together.
     */
    private void updateLayout() {
        if (!shouldDeferLayout()) {
            this.displayRotation = rotation;
        }

        final int parentWidth = getTargetWidth();
        final int parentHeight = getTargetHeight();

        // Ratio pair as width to height; unknown ratios get 9:16 like the default.
        int widthRatio = 9;
        int heightRatio = 16;

        switch (getAspectRatio()) {
            case VideoRatio.VIDEO_RATIO_16_9:
                widthRatio = 16;
                heightRatio = 9;
                break;
            case VideoRatio.VIDEO_RATIO_3_4:
                widthRatio = 3;
                heightRatio = 4;
                break;
            case VideoRatio.VIDEO_RATIO_1_1:
                widthRatio = 1;
                heightRatio = 1;
                break;
            default:
            {
                widthRatio = 9;
                heightRatio = 16;
                break;
            }
        }

        if (90 != displayRotation && 270 != displayRotation) {
            // swap ratio dimensions unless rotated sideways
            int temp = widthRatio;
            widthRatio = heightRatio;
            heightRatio = temp;
        }

        // Example with target 720x1280 and 16:9 at rotation 0: the swap makes widthRatio 9 and
        // heightRatio 16, so eqivHeight is 6480 and eqivWidth 20480; the first is smaller, giving
        // 720 wide and 6480/16 = 405 high, rounded to 404. With 9:16 both products are 11520 and
        // the full 720x1280 is used.
        final int eqivHeight = parentWidth * widthRatio;
        final int eqivWidth = parentHeight * heightRatio;

        // use the smaller dimension
        if (eqivHeight < eqivWidth) {
            outputWidth = parentWidth;
            outputHeight = eqivHeight / heightRatio;
        } else {
            outputHeight = parentHeight;
            outputWidth = eqivWidth / widthRatio;
        }

        // round down to an even integer
        outputWidth = (outputWidth / 2) * 2;
        outputHeight = (outputHeight / 2) * 2;

        final int canvasWidth, canvasHeight;

        // Sideways rotation swaps the canvas sides so the project canvas matches the turned frame.
        if (90 == displayRotation || 270 == displayRotation) {
            canvasWidth = outputHeight;
            canvasHeight = outputWidth;
        } else {
            canvasWidth = outputWidth;
            canvasHeight = outputHeight;
        }
        ProjectEditUtils.setCanvasSize2(project, canvasWidth, canvasHeight);

        // cropMargins is indexed by ratio: 3:4 reads 0, 1:1 reads 1, 16:9 reads 2 and 9:16 reads
        // 3, so a non-null array needs at least four entries; other ratios and a null array give
        // 0.
        final int hotHeight;
        if (null != this.cropMargins) {
            switch (getAspectRatio()) {
                case VideoRatio.VIDEO_RATIO_16_9: {
                    hotHeight = this.cropMargins[2];
                }
                break;
                case VideoRatio.VIDEO_RATIO_3_4: {
                    hotHeight = this.cropMargins[0];
                }
                break;
                case VideoRatio.VIDEO_RATIO_1_1: {
                    hotHeight = this.cropMargins[1];
                }
                break;
                case VideoRatio.VIDEO_RATIO_9_16: {
                    hotHeight = this.cropMargins[3];
                }
                break;
                default: {
                    hotHeight = 0;
                }
                break;
            }
        } else
            hotHeight = 0;

        // The matrix is built from a translation by minus half the target width and (hotHeight -
        // targetHeight)/2, a rotation by displayRotation converted to radians when it is non-zero,
        // and a translation by half the canvas width and (targetHeight - hotHeight)/2. Example
        // with target height 1280 and hotHeight 200: the vertical shifts are -540 and 540.
        MatrixHelper.setTranslate(-parentWidth / 2, (-parentHeight + hotHeight) / 2, transformMatrix);
        if (0 != displayRotation) {
            MatrixHelper.rotate(transformMatrix, 0, 0, (float) (displayRotation * Math.PI / 180.0), transformMatrix);
        }
        MatrixHelper.translate(transformMatrix, canvasWidth / 2, (parentHeight - hotHeight) / 2, transformMatrix);
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getSourceWidth() {
        return project.getWidth();
    }

    public int getSourceHeight() {
        return project.getHeight();
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * Compares filter indexes, treating a null effect as index 0, so clearing while index 0 is
     * active is a no-op. A real change writes the filter, sends flag 1 to any session and notifies
     * observers even without one.
     */
    public void setFilter(FilterRes1 effect) {
        int currentIndex = ProjectEditUtils.getRecorderFilterIndex(project);
        int newIndex = (effect != null) ? effect.filterIndex : 0;

        if (currentIndex == newIndex) {
            return;
        }

        ProjectEditUtils.setRecorderFilter(project, effect);
        if (this.session != null) {
            this.session.onProjectChanged(project, 1);
        }
        notifyPropertyChanged(24);
    }

    /**
     * Reads the stored beauty values and creates shape data, then writes both with their enabled
     * flags; each setter does nothing without a session.
     */
    public void loadBeautyData() {
        BeautyData beautyData = beautyProvider.getBeautyData();
        ShapeData shapeData = beautyProvider.createShapeData();

        setBeautyData(beautyData);
        setBeautyEnabled(true);
        setShapeData(shapeData);
        setShapeEnabled(true);
    }

    public void resetBeautyData() {
        beautyProvider.saveBeautyData();
    }

    public BeautyData getBeautyData() {
        return beautyProvider.getBeautyData();
    }

    /**
     * Needs params as well as a session, since the preset is applied for the params' business
     * scene; the other setters need only the session.
     */
    public void setBeautyData(BeautyData beautyData) {
        if (this.session != null && getParams() != null) {
            ProjectEditUtils.applyBeautyPreset(getParams().bizScene, project, beautyData);
            this.session.onProjectChanged(project, 2);
        }
    }

    public void setBeautyEnabled(boolean enabled) {
        if (this.session != null) {
            ProjectEditUtils.setBeautyEnabled(project, enabled);
            this.session.onProjectChanged(project, 2);
        }
    }

    public void setShapeData(ShapeData shapeData) {
        if (this.session != null) {
            ProjectEditUtils.setFaceShape(project, shapeData);
            this.session.onProjectChanged(project, 4);
        }
    }

    public void setShapeEnabled(boolean enabled) {
        if (this.session != null) {
            ProjectEditUtils.setFaceShapeEnabled(project, enabled);
            this.session.onProjectChanged(project, 4);
        }
    }

    public TaopaiParams getParams() {
        return params;
    }

    /**
     * Works on the project passed in, not the model's own; the video's audible flag is set from
     * isWithoutMusic.
     */
    public void applyProjectDefaults(Project project) {
        ProjectEditUtils.setVideoAudible(project, ProjectEditUtils.isWithoutMusic(project));
    }

    public PasterSelectionState getCaptureModule() {
        return captureModule;
    }

    /**
     * Passes the params' music id where downloadMusic takes md5.
     */
    @Nullable
    public Single<File> getMusicFile() {
        return downloadMusic(params.musicUrl, params.musicStartMs, params.musicId);
    }

    /**
     * Returns null, not an empty Single, when md5 or source is empty, so callers must check. On
     * success the file is added to the project as an audio clip starting at startTimeMs.
     */
    public Single<File> downloadMusic(String source, long startTimeMs, String md5) {
        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(source)) {
            return downloader
                    .download(7, md5, source)
                    .doOnSuccess(file -> ProjectEditUtils.addAudioClip(project, file.getAbsolutePath(), startTimeMs, md5));
        }
        return null;
    }

    /**
     * Pausing mutes the music player rather than stopping it.
     */
    public void setMediaPaused(boolean paused) {
        this.audioTrack.setMuted(paused);
    }

    /**
     * Mirroring is reset and the audio permission is read again on each resume, since the user can
     * change it while the page is away.
     */
    public void onResume(final Context context) {
        setMirrored(false);

        checkAudioPermission(context);
    }

    /**
     * The endpoint is enabled exactly when RECORD_AUDIO is granted.
     */
    private void checkAudioPermission(Context context) {
        boolean audioEnabled = ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        recorder.setEnabled(audioEnabled);
    }


    /** The material tags the record page offers; a new list clears the chosen tag. */
    public void setTagList(List<TagInfo> tagList) {
        this.tagList = tagList;
        this.activeTagIndex = -1;
        notifyPropertyChanged(20);
        notifyPropertyChanged(19);
    }

    public List<TagInfo> getTagList() {
        return tagList;
    }

    public int getActiveTagIndex() {
        return activeTagIndex;
    }

    /**
     * No range check here; getActiveTag returns null for an index outside the list.
     */
    public void setActiveTagIndex(int index) {
        this.activeTagIndex = index;
        notifyPropertyChanged(19);
    }

    public TagInfo getActiveTag() {
        if (tagList == null || activeTagIndex < 0 || activeTagIndex >= tagList.size()) {
            return null;
        }
        return tagList.get(activeTagIndex);
    }

    /** Tags are offered but none is chosen. */
    public boolean isMissingTag() {
        return tagList != null && !tagList.isEmpty() && getActiveTag() == null;
    }

    /** Whether the page was opened for a QnA topic, which keeps it in the QnA workflow. */
    public boolean forceQnaMode() {
        return qnaMode;
    }

    public int getWorkflowType() {
        return workflowType;
    }

    /**
     * Any int is accepted; the WORKFLOW_TYPE constants are the named values.
     */
    public void setWorkflowType(int workflowType) {
        this.workflowType = workflowType;
        notifyPropertyChanged(21);
    }

    /** The sticker a topic names, put on the project as a chosen one is. */
    public void setTopicSticker(PasterItemBean item) {
        attachMedia(item.getPath(), item.getContentId(), item.getName());
    }

    /**
     * The options of a record template that the page leaves to the model: the aspect ratios it
     * allows (and starts with) and whether filters may be used.
     */
    public void setOptions(MLTDocumentElement.RecordAttr options) {
        // switchScope is checked before getSwitchScope is used; the default ratio is applied
        // whenever ratio is present and, through setAspectRatio, notifies observers when it
        // changes.
        if (options.ratio != null) {
            if (options.ratio.switchScope != null) {
                setCycleModes(options.ratio.getSwitchScope());
            }
            setAspectRatio(options.ratio.getDefaultScope());
        }
        if (options.filter != null) {
            // featureOff is inverted: filters are enabled when the feature is not off.
            setFilterEnabled(!options.filter.featureOff);
        }
    }

    /** A wide ratio on a page that waits for the device to turn (layout deferred). */
    public boolean isPortraitToLandscapeMode() {
        return deferLayout && isWideAspectRatio();
    }

    /** The aspect ratios the ratio switch cycles through. */
    public ArrayList<Integer> getRatioSupported() {
        return cycleModes;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Set while the page asks for its permissions; audio failures then stay silent. */
    public boolean isRequestingPermission() {
        return requestingPermission;
    }

    public void setRequestingPermission(boolean requestingPermission) {
        this.requestingPermission = requestingPermission;
    }

    /** The record page: asked to change the QnA question. */
    public interface Callback {
        void tochangeQna();
    }
}
