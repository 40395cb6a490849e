/*
 * Lets the user trim and crop one locally stored video, then hands the result to the
 * post-recording page. Video info comes either from a serialized intent extra or from an async
 * load of the path in the launch params. Playback starts once both that info and the TextureView
 * surface exist. Global-layout listeners size the crop window (scrollView) for the chosen aspect
 * ratio and scale the preview (textureView) to cover it. The seek line gives the time range and
 * the scroll offset gives the crop rectangle. On confirm, a ResourceLoader writes the clip files
 * and their paths and durations are written into the session project.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.report.InfoCollector;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ut.UtTracker2;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.file.ImportMonitor;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.logging.Logger;
import com.taobao.taopai.media.MediaComponent;
import com.taobao.taopai.util.FailureMessages;
import com.taobao.taopai.util2.MathUtils2;
import com.taobao.tixel.android.media.SimpleMediaPlayer;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.session.resource.ClipEntry;
import com.taobao.tixel.api.session.resource.LoaderConfig;
import com.taobao.tixel.api.session.resource.ResourceLoader;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ClipLocalVideoActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener {

    private static final String TAG = "ClipLocalVideoActivityV2";

    /**
     * Progress overlay views exist only when TPViewProvider supplies a progress view wrapper; the
     * show, hide and progress methods dereference them directly.
     */
    private LinearLayout shareMupLayout;
    private TextView shareMupProgressText;
    private ImageView playControlImage;
    private ImageView scopeImage;
    private FrameLayout previewOuterLayout;
    private ScrollView scrollView;
    private HorizontalScrollView horizontalScrollView;
    private View backButton;
    private TextView totalDurationText;
    private View okButton;
    /**
     * Set by applyAspectRatio and cleared once updatePreviewSize has run with known video
     * dimensions, from the scroll-view layout listener or from onPlayerState.
     */
    private boolean pendingSizeUpdate = false;
    /**
     * Lets the texture-view layout listener center the preview exactly once after each preview
     * resize, so a user's own scrolling is not reset on later layouts.
     */
    private boolean pendingScroll = true;
    private SeekLineLayout seekLineLayout;

    private TextureView textureView;

    private List<VideoInfo> videoInfos;
    /**
     * Single-bit aspect-ratio flags allowed by the launch params, in ascending bit order; the
     * scope button cycles through them.
     */
    private List<Integer> ratios;
    /**
     * Currently applied aspect-ratio flag: 1 portrait 9:16, 2 square, 4 landscape 16:9, 8 for 3:4,
     * as computeRatioSize sizes them.
     */
    private int ratio1;
    /**
     * Each of these four holds {width, height} in pixels for one ratio. They are filled by the
     * one-shot layout listener on previewOuterLayout, and applyAspectRatio and updatePreviewSize
     * rely on them.
     */
    private int[] squareSize;
    private int[] portraitSize;
    private int[] landscapeSize;
    private int[] ratio34Size;
    /**
     * Preview size at 1x zoom, recorded by updatePreviewSize; scalePreview clamps zoom between
     * this size and twice this size.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Kept so the async video-info load can start the player if the surface became available
     * first.
     */
    private SurfaceTexture surfaceTexture;
    private SimpleMediaPlayer output;
    private Disposable clipDisposable;
    /**
     * Reset at the start of each clip so onClipComplete can log the elapsed time.
     */
    private long clipStartTime = SystemClock.elapsedRealtime();
    /**
     * Held so a back key press can cancel the load still in progress.
     */
    private VideoInfoLoadTask loadTask;

    @Override
    protected void init() {
        // Hardware acceleration is required for TextureView to render the player output.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );

        // Clears files from any earlier project in this session before a new import is built.
        ProjectEditUtils.deleteProjectFiles(session.getProject());

        session.setSubmission(SubMission.CLIPLOCAL);
        session.setUsage(SessionUsage.VIDEO_IMPORT);

        // Three biz scenes use a template layout. Both layouts must provide the same view ids
        // looked up below.
        if (mTaopaiParams != null && ("template".equals(mTaopaiParams.bizScene) ||
                "unipublish_newshoutao".equals(mTaopaiParams.bizScene) ||
                "creator_homepage".equals(mTaopaiParams.bizScene))) {
            setContentView(R.layout.taopai_activity_local_video_clip_template);
        } else {
            setContentView(R.layout.taopai_activity_loacl_video_clip_v2);
        }

        textureView = findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);

        // A serialized VideoInfo list in the intent is used as is; otherwise the path or elements
        // from the launch params are loaded asynchronously.
        if (getIntent().getSerializableExtra("taopai_clip_local_video_info") == null) {
            loadLocalVideo();
        } else {
            loadVideoInfoFromIntent();
        }

        addShareView();
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {
        // Checks the activity's own intent and the launch params, not the intent argument; any one
        // of the three sources is enough.
        return getIntent().getSerializableExtra("taopai_clip_local_video_info") != null ||
                mTaopaiParams.elements != null ||
                mTaopaiParams.videoPath != null;
    }

    /**
     * The progress view comes from TPViewProvider and is added into the clip_mup_framelayout
     * container when one is supplied.
     */
    private void addShareView() {
        TPViewProvider tpViewProvider = new TPViewProvider();
        ViewWrapper mupView = tpViewProvider.getProgressViewWrapper();
        if (mupView != null) {
            View view = mupView.getView(this);
            FrameLayout frameLayout = findViewById(R.id.clip_mup_framelayout);
            frameLayout.addView(view);

            shareMupLayout = (LinearLayout) view.findViewById(R.id.share_mup_layout);
            shareMupProgressText = (TextView) view.findViewById(R.id.share_mup_progress_tv);
        }
    }

    private void loadLocalVideo() {
        if (mTaopaiParams == null) {
            return;
        }

        // When both are set, a non-empty elements JSON array overrides videoPath, and only its
        // first element's file URL and media id are used.
        String videoPath = "";
        String videoId = "";
        if (mTaopaiParams.videoPath != null) {
            videoPath = mTaopaiParams.videoPath;
        }

        if (mTaopaiParams.elements != null && !mTaopaiParams.elements.equals("")) {
            List<Elements> elementArray = JSONObject.parseArray(mTaopaiParams.elements, Elements.class);
            Elements arrayElement = elementArray.get(0);
            videoPath = arrayElement.getFileUrl();
            videoId = arrayElement.getMediaId();
        }

        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        // The anonymous subclass receives the loaded info on the main thread in onPostExecute. A
        // null result leaves videoInfos as an empty list and skips view and player setup.
        loadTask = new VideoInfoLoadTask() {
            @Override
            protected void onPostExecute(VideoInfo videoinfo) {
                onVideoLoaded(videoinfo);
            }

            protected void onVideoLoaded(VideoInfo videoInfo) {
                super.onPostExecute(videoInfo);
                videoInfos = new ArrayList<>();
                if (videoInfo != null) {
                    videoInfos.add(videoInfo);
                    initViews();
                    // The player needs both the video info and the surface. Whichever arrives
                    // later starts it; onSurfaceTextureAvailable handles the other order.
                    if (surfaceTexture != null)
                        setupPlayer(surfaceTexture);
                }
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoPath, getApplicationContext(), videoId);
    }

    private void loadVideoInfoFromIntent() {
        // Unchecked cast: the extra must hold a List of VideoInfo. Views are bound now, and the
        // player starts from onSurfaceTextureAvailable.
        videoInfos = (List<VideoInfo>) getIntent().getSerializableExtra("taopai_clip_local_video_info");
        initViews();
    }

    private void initViews() {
        // With no video info, a toast is shown and a failure is reported, and no views or
        // listeners are bound, so later code that uses them must not run.
        if (videoInfos == null || videoInfos.size() <= 0) {
            ToastUtil.showToast(this, "没找到对应的视频信息");
            ImportMonitor.reportImportFailure("", "1", "fail to get local videoInfo");
            return;
        }

        scopeImage = findViewById(R.id.img_clip_scope);
        // The scope (ratio switch) button stays inert when launched from the template record page.
        if (!getIntent().getBooleanExtra("from_qn_templete_record_page",false)) {
            scopeImage.setOnClickListener(this);
        }
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(view -> {
            UtTracker2.TRACKER.trackCancel(mTaopaiParams);
            finish();
        });
        totalDurationText = findViewById(R.id.tp_clip_local_total_duration_textview);
        okButton = findViewById(R.id.img_ok);
        okButton.setOnClickListener(view -> onOkClicked());
        playControlImage = findViewById(R.id.fl_clip_control_imageview);
        playControlImage.setOnClickListener(view -> {
            // Toggles playback. output is assigned in setupPlayer, so this relies on the player
            // having been set up before the first tap.
            if (output.isPlaying()) {
                output.setPaused(true);
            } else {
                output.setPaused(false);
            }
        });

        scrollView = findViewById(R.id.scrollView);
        horizontalScrollView = findViewById(R.id.hsv);

        previewOuterLayout = findViewById(R.id.fl_clip_preview_outer);

        int ratioBitmask = mTaopaiParams.aspectRatioBitmask;
        ratio1 = mTaopaiParams.defaultAspectRatio;
        // Topic mode forces a portrait-only choice: bitmask 1 and default 1.
        if (mTaopaiParams.isQnaTopic()) {
            ratioBitmask = ratio1 = 1;
        }
        ratios = new ArrayList<>();
        // Splits the bitmask into single-bit values. Example: bitmask 11 (binary 1011) gives
        // ratios [1, 2, 8].
        for (int index = 0; index < 32; index++) {
            final int value = 1 << index;
            if ((value & ratioBitmask) > 0) {
                ratios.add(value);
            }
        }

        addLayoutListeners();
    }

    private void addLayoutListeners() {
        // Sizes can only be computed after the outer layout has been measured, so this listener
        // runs once and then removes itself.
        previewOuterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                previewOuterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                squareSize = computeRatioSize(2);
                portraitSize = computeRatioSize(1);
                landscapeSize = computeRatioSize(4);
                ratio34Size = computeRatioSize(8);
                // applyAspectRatio sets pendingSizeUpdate, which the scroll-view listener below or
                // onPlayerState acts on.
                applyAspectRatio(ratio1);
            }
        });
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Dimensions stay 0 until the info or the player reports them; in that case the resize
            // waits for onPlayerState.
            if (pendingSizeUpdate) {
                final int width = videoInfos.get(0).getWidth();
                final int height = videoInfos.get(0).getHeight();
                if (width != 0 && height != 0) {
                    updatePreviewSize();
                    pendingSizeUpdate = false;
                    pendingScroll = true;
                }
            }
        });
        textureView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Centers the oversize preview within the crop window. Example: texture 1920x1080 in a
            // 1080x1080 scroll view scrolls horizontally to (1920-1080)/2 = 420 and vertically to
            // 0.
            if (textureView.getLayoutParams().width != scrollView.getWidth() || textureView.getLayoutParams().height != scrollView.getHeight()) {
                if (!pendingScroll) {
                    return;
                }
                horizontalScrollView.scrollTo((textureView.getLayoutParams().width - scrollView.getWidth()) / 2, 0);
                scrollView.scrollTo(0, (textureView.getLayoutParams().height - scrollView.getHeight()) /2);
                pendingScroll = false;
            }
        });
        // Pinch gestures on either scroll view feed the scale factor to scalePreview.
        scrollView.setOnTouchListener(new PinchZoomTouchListener(scale -> scalePreview(scale)));
        horizontalScrollView.setOnTouchListener(new PinchZoomTouchListener(scale -> scalePreview(scale)));
    }

    private void initSeekLine() {
        VideoInfo videoInfo = videoInfos.get(0);
        Uri uri = videoInfo.getUri();
        long videoDuration = videoInfo.getDuration();
        // Thumbnails for the seek line come from a session-bound source for the first video.
        ThumbnailSession thumbnailUtil = bootstrap.createSource(session, videoInfo.getPath(), uri);
        seekLineLayout = findViewById(R.id.clip_seeklinelayout);
        // A preset range {start, end} is honored only when exactly two values are given and the
        // end is positive; the start also serves as the initial position.
        long[] preset_point = getIntent().getLongArrayExtra("clip_preset_point");
        if( preset_point != null && preset_point.length==2 && preset_point[1] > 0 ){
            // The max import duration is in seconds and is converted to milliseconds here; for
            // example, 60 becomes 60000.
            seekLineLayout.initData(thumbnailUtil, videoDuration, mTaopaiParams.getMaxImportDuration() * 1000, preset_point[0], preset_point[1], preset_point[0]);
        }else {
            //total duration，max duration
            seekLineLayout.initData(thumbnailUtil, videoDuration, mTaopaiParams.getMaxImportDuration() * 1000);
        }

        seekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void onSeek(int msec) {
                // While the user drags the seek line the player is paused and the seek line is set
                // to auto-play; onRestart seeks to the chosen point and resumes.
                if (output != null) {
                    output.supportsCodec(msec, 3);
                    output.setPaused(true);
                    seekLineLayout.setAutoPlay(true);
                }
                UtTracker2.TRACKER.trackTimeLine(mTaopaiParams);
            }

            @Override
            public void onRestart(int seekMsec, boolean isRestart) {
                if (output != null) {
                    output.seekTo(seekMsec);
                    output.setPaused(false);
                    seekLineLayout.setAutoPlay(false);
                }
            }

            @Override
            public void onRangeChanged(long leftRange) {
                ToastUtil.showToastThrottled(getBaseContext(), "3秒以下视频不支持裁剪");
            }

        });
        // The same flag enables both range-handle dragging and the time labels.
        seekLineLayout.setTouchEnable( mTaopaiParams.enableCutTouch );
        seekLineLayout.setShowTime( mTaopaiParams.enableCutTouch );

        totalDurationText.setText(mTaopaiParams.getMaxImportDuration() + "s");
    }

    /**
     * The renderer is fetched from bootstrap once and reused. Each call wraps the surface in a new
     * Surface, reopens the first video and rebuilds the seek line.
     */
    protected void setupPlayer(SurfaceTexture surfaceTexture) {
        if (output == null) {
            output = (SimpleMediaPlayer) bootstrap.getRenderer();
        }
        output.setOutputSurface(new Surface(surfaceTexture));
        output.open(videoInfos.get(0).getPath(), ClipLocalVideoActivity.this, videoInfos.get(0).getUri());
        output.setCompletionListener((player) -> {
            onPlayerReady(player);
        });
        output.setProgressListener((player, timeMillis) -> {
            onPlayerTime(player, timeMillis);
        });
        output.setStateListener((player, what, type) -> {
            onPlayerState(player, what, type);
        });
        output.setActive(true);
        output.setErrorListener((player, channel, type, t) -> {
            onPlayerError(player, channel, type, t);
        });
        initSeekLine();
        output.setPaused(false);
    }

    /**
     * Called from the completion listener, not on readiness; it restarts the seek line's position
     * animation.
     */
    private void onPlayerReady(MediaComponent player) {
        seekLineLayout.positionAnim();
    }

    private void onPlayerTime(MediaComponent player, int timeMillis) {
        seekLineLayout.updateCurrentTimeMillis(timeMillis);
    }

    private void onPlayerState(MediaComponent player, int what, int type) {
        // Keeps the play/pause icon and the seek line's playing state in sync with the player.
        if (player.isReady()) {
            playControlImage.setImageResource(R.drawable.taopai_editor_playback_btn_pause);
            seekLineLayout.setTargetPlaying(true);
        } else {
            playControlImage.setImageResource(R.drawable.taopai_editor_playback_btn_play);
            seekLineLayout.setTargetPlaying(false);
        }

        // Once the player reports nonzero values from getTrackCount and getStartOffset, they are
        // stored as the video's width and height.
        if (0 != player.getTrackCount() && 0 != player.getStartOffset()) {
            videoInfos.get(0).setWidth(player.getTrackCount());
            videoInfos.get(0).setHeight(player.getStartOffset());
            if (pendingSizeUpdate) {
                // Unless the params fixed a ratio, the ratio closest to the video's shape is
                // chosen. applyAspectRatio sets pendingSizeUpdate again, and the flag is cleared
                // right after the resize below.
                if (!mTaopaiParams.isSetRatio) {
                    ratio1 = VideoRatio.matchRatio(player.getTrackCount(), player.getStartOffset());
                    applyAspectRatio(ratio1);
                }
                updatePreviewSize();
                pendingSizeUpdate = false;
            }
        }
    }

    private void onPlayerError(MediaComponent player, int channel, int type, Throwable t) {
        // Only IOException failures are shown to the user; other player errors are ignored here.
        if (t instanceof IOException) {
            Snackbar.make(findViewById(R.id.video_clip_page_root),
                    FailureMessages.getFailureMessage(this, t, R.string.taopai_clip_failure_with_code),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Zoom is applied to the current size, so repeated pinches compound. Example: with a 1000x1000
     * base, scales of 1.5 then 1.5 give 1500 and then 2250, which is clamped to 2000.
     */
    private void scalePreview(float scale) {
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();

        layoutParams.height = (int) (layoutParams.height * scale);
        layoutParams.width = (int) (layoutParams.width * scale);

        if (layoutParams.height >= previewHeight * 2.0f) {
            layoutParams.height = (int) (previewHeight * 2.0f);
            layoutParams.width = (int) (previewWidth * 2.0f);
        }

        // Zooming out never goes below the 1x preview, so the video always covers the crop window.
        if (layoutParams.height <= previewHeight) {
            layoutParams.height = previewHeight;
            layoutParams.width = previewWidth;
        }

        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the preview to cover the crop window for the current ratio, keeping the video's aspect
     * ratio. It requires nonzero video dimensions and computed size arrays.
     */
    private void updatePreviewSize() {
        final int videoDisplayWidth = videoInfos.get(0).getWidth();
        final int videoDisplayHeight = videoInfos.get(0).getHeight();
        final float videoDisplayAspectRatio = (float)(videoDisplayWidth * 1.0 / videoDisplayHeight);
        FrameLayout.LayoutParams writableLayoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();

        int[] requiredSize = null;
        switch (ratio1) {
            case 2:
                requiredSize = squareSize;
                break;
            case 4:
                requiredSize = landscapeSize;
                break;
            case 8:
                requiredSize = ratio34Size;
                break;
            case 1:
                requiredSize = portraitSize;
                break;
            // An unknown ratio falls back to the portrait size.
            default:
                Logger.warn(TAG, "unsupported aspect ratio: %d", ratio1);
                requiredSize = portraitSize;
        }

        // choose which side to follow
        if (videoDisplayWidth * requiredSize[1] >= videoDisplayHeight * requiredSize[0])  {
            writableLayoutParams.height = requiredSize[1];
            writableLayoutParams.width = (int)(writableLayoutParams.height * videoDisplayAspectRatio);
        } else {
            writableLayoutParams.width = requiredSize[0];
            writableLayoutParams.height = (int)(writableLayoutParams.width / videoDisplayAspectRatio);
        }

        // The result becomes the 1x base for pinch zoom.
        previewHeight = writableLayoutParams.height;
        previewWidth = writableLayoutParams.width;
        textureView.setLayoutParams(writableLayoutParams);
    }

    /**
     * Resizes the crop window (scrollView) to the ratio's precomputed size, updates the scope icon
     * and stores the ratio in the project. An unknown ratio changes none of these but still marks
     * a preview resize as pending.
     */
    private void applyAspectRatio(int ratio) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        int renewRatio = 0;

        switch (ratio) {
            case 1:
                scopeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_portrait));
                layoutParams.width = portraitSize[0];
                layoutParams.height = portraitSize[1];
                renewRatio = 1;
                break;
            case 2:
                scopeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_square));
                layoutParams.width = squareSize[0];
                layoutParams.height = squareSize[1];
                renewRatio = 2;
                break;
            case 4:
                scopeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_landscape));
                layoutParams.width = landscapeSize[0];
                layoutParams.height = landscapeSize[1];
                renewRatio = 4;
                break;
            case 8:
                scopeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_34));
                layoutParams.width = ratio34Size[0];
                layoutParams.height = ratio34Size[1];
                renewRatio = 8;
                break;
            default:
                break;
        }

        Project project = session.getProject();
        if (renewRatio != 0) {
            ProjectEditUtils.setRation(project, renewRatio);
        }

        scrollView.setLayoutParams(layoutParams);

        pendingSizeUpdate = true;
    }

    /**
     * Returns {width, height} in pixels for a ratio flag, derived from the outer layout's measured
     * size; unknown flags give {0, 0}. Example with an outer size of 1080x1800: 2 gives 1080x1080,
     * 8 gives 810x1080, 1 gives 933x1660 (1800 minus 140), and 4 gives 1080x607.
     */
    private int[] computeRatioSize(int arc) {
        int[] size = new int[2];

        switch (arc) {
            case 2:
                size[0] = size[1] = previewOuterLayout.getWidth();
                break;
            case 8:
                size[1] = previewOuterLayout.getWidth();
                size[0] = (int) (size[1] * 1.0 * 3 / 4);
                break;
            case 1:
                size[1] = previewOuterLayout.getHeight() - 140;
                size[0] = (int) (size[1] * 1.0 * 9 / 16);
                break;
            case 4:
                size[0] = previewOuterLayout.getWidth();
                size[1] = (int) (size[0] * 1.0 * 9/ 16);
                break;
            default:
                break;
        }

        return size;
    }

    private void onOkClicked() {
        if (!checkClipValid()) {
            return;
        }

        startClip();
    }

    /**
     * A false result leaves the clip unstarted. When storage permission is missing,
     * PermissionUtil.requestStoragePermissions returns false here.
     */
    private boolean checkClipValid() {
        if (!PermissionUtil.requestStoragePermissions(this)) {
            return false;
        }
        if (seekLineLayout == null) {
            return false;
        }
        long leftP = seekLineLayout.getLeftProgress();
        long rightP = seekLineLayout.getRightProgress();
        // Integer division truncates to whole seconds. Example: a 60500 ms range counts as 60 and
        // passes a 60-second limit, while 61000 ms fails.
        if (((rightP - leftP) / 1000) > mTaopaiParams.maxImportVideoDuration) {
            ToastUtil.showToast(this, String.format(getResources().getString(R.string.taopai_max_import_time), mTaopaiParams.maxImportVideoDuration));
            return false;
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startClip() {
        showProgress2();
        output.setPaused(true);
        UtTracker2.TRACKER.trackSure(mTaopaiParams);
        // A custom output directory from the params takes precedence over the cache directory.
        File outputDir = (TextUtils.isEmpty(mTaopaiParams.outPutDir)) ? TaopaiFiles.getTaopaiCacheDir(this) : new File(mTaopaiParams.outPutDir) ;
        outputDir.mkdirs();
        ResourceLoader loader = bootstrap.createDecoder(session);
        try {
            // The loader's own output goes to a temp file named with the temp_merge_ prefix.
            loader.setDirectory(File.createTempFile("temp_merge_", TaopaiFiles.addLeadingOne(".mp4"), outputDir));
        } catch (IOException e) {
            Logger.error(TAG, "", e);
            hideProgress();
            return;
        }
        clipStartTime = SystemClock.elapsedRealtime();

        // Existing video tracks are cleared before new clips are added in onClipComplete.
        ProjectEditUtils.clearVideoTrack(session.getProject());
        for (int index = 0; index < videoInfos.size(); index++) {
            VideoInfo videoInfo = videoInfos.get(index);

            ClipEntry configuration = buildClipSegment(videoInfo);
            // The entry is registered once with the desired video width, then registered again
            // below through addCache after its output file is set.
            loader.addCacheAt(configuration, mTaopaiParams.desiredVideoWidth);

            // Records the crop and range on the VideoInfo so getOriginalPath and the import flags
            // in goToNormalNext can see whether the source was changed.
            applyCrop(videoInfo, configuration);

            // output
            try {
                configuration.directory = File.createTempFile("temp_clip_", TaopaiFiles.addLeadingOne(".mp4"), outputDir);
                loader.addCache(configuration);
            } catch (IOException e) {
                Logger.error(TAG, "", e);
                hideProgress();
                return;
            }
        }

        if (videoInfos != null && videoInfos.size() > 0) {
            InfoCollector.getInstance().setImportInfo(videoInfos.get(0));
        }
        final Single<LoaderConfig> signal;
        try {
            // Building the Single can throw synchronously; in that case the progress overlay is
            // hidden and no clip runs.
            signal = loader.loadWithProgress((target, step, progress) -> {
                onClipProgress(target, step, progress);
            });
        } catch (Throwable t) {
            Logger.error(TAG, "", t);
            hideProgress();
            return;
        }

        // The player is stopped (priority -1) while clipping runs, and let run again (0) on failure
        // and in onStart/onResume.
        output.setPriority(-1);
        // The disposable is kept so onDestroy can cancel a clip still running.
        clipDisposable = signal.subscribe((result, t) -> {
            onClipComplete(result, t);
        });
    }

    /**
     * Receives either a result or an error from the subscription. The progress overlay is hidden
     * and its text reset to 0 in both cases.
     */
    private void onClipComplete(LoaderConfig loaderConfig, Throwable t) {
        hideProgress();
        shareMupProgressText.setText("0");

        Logger.info(TAG, "onClipSuccess");
        final long endTime = SystemClock.elapsedRealtime();
        final String elapsedMessage = "Clip video elapsed: " + (endTime - clipStartTime);

        final Project project = session.getProject();
        if (t != null) {
            // On failure the player's priority is restored so preview can continue, and the error
            // is shown in a Snackbar.
            output.setPriority( 0 );
            String errorMessage = FailureMessages.getFailureMessage(this, t, R.string.taopai_clip_failure_with_code);
            Snackbar.make(
                    findViewById(R.id.video_clip_page_root),
                    errorMessage,
                    Snackbar.LENGTH_LONG).show();
            return;
        }
        // If the workspace cannot be set up, the method returns quietly with the progress overlay
        // already hidden.
        if (false == project.setUpWorkspace()) {
            return;
        }

        // Canvas size is set before the clips are added and taken from the first entry's output
        // size.
        applyClipOutput(loaderConfig, project);
        applyClipsToProject(loaderConfig, project);

        InfoCollector.getInstance().setEditInfo(project);
        goNext();
    }

    private void applyClipsToProject(LoaderConfig loaderConfig, Project project) {
        for (int index = 0; index < loaderConfig.caches.length; index++) {
            ClipEntry resource = loaderConfig.caches[index];
            // Each clip's duration is converted to microseconds. Example: startMillis 2000 and
            // endMillis 17000 give 15,000,000.
            long timeMicros = TimeUnit.MILLISECONDS.toMicros(resource.endMillis - resource.startMillis);
            ProjectEditUtils.addVideoClip(project, index, resource.directory.getAbsolutePath(), timeMicros);
        }
    }

    private void applyClipOutput(LoaderConfig loaderConfig, Project project) {
        if (loaderConfig.caches.length > 0) {
            ProjectEditUtils.setCanvasSize2(project, loaderConfig.caches[0].outputWidth, loaderConfig.caches[0].outputHeight);
        }
    }

    /**
     * The original path is set only when getOriginalPath finds an unmodified single source, so
     * later steps can use the source file directly.
     */
    private void prepareProject(Project project) {
        VideoTrack videoClip = ProjectEditUtils.getVideoClip(session.getProject(), 0);
        if (videoClip != null) {
            videoClip.setOriginalPath(getOriginalPath());
        }

        ProjectEditUtils.setFromLocalToPublish(project, true);
        ProjectEditUtils.setOrgVideoPath(project, getSourcePath());
        ProjectEditUtils.setVideoId(project, getSourceVideoId());
    }

    /**
     * Restores the priority lowered during clipping and reactivates the player deactivated in
     * onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if ( output!= null ) {
            output.setPriority(0);
            output.setActive(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtTracker2.TRACKER.trackPageEnter(this, mTaopaiParams);
        if (output != null) {
            output.setPriority(0);
            output.setPaused(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UtTracker2.TRACKER.trackNextPage(this);
        if (output != null) {
            output.setPaused(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if ( output != null ) {
            output.setActive(false);
        }
    }

    /**
     * A back press cancels a video-info load still in progress so its result is not delivered to a
     * finishing activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && null != loadTask) {
            loadTask.cancel(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels a running clip, then releases the player and the seek line's resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (clipDisposable != null) {
            clipDisposable.dispose();
            clipDisposable = null;
        }

        if (output != null) {
            output.release2();
        }

        if ( seekLineLayout!=null )
            seekLineLayout.onDestroy();
    }

    /**
     * Prepares the project, saves the session into a bundle, adds the last clip's path, the
     * selected range and the launch params, then routes to the post-recording page.
     */
    @Override
    protected void goToNormalNext() {
        Project project = session.getProject();

        prepareProject(project);

        Bundle bundle = new Bundle();
        session.saveToBundle(bundle);

        TrackGroup trackGroup = ProjectEditUtils.getVideoGroup(project);
        if (trackGroup != null) {
            VideoTrack clip = (VideoTrack) trackGroup.getLastChild();
            if (null != clip) {
                bundle.putString("clip_output_path", clip.getPath());
            }
        }
        if ( seekLineLayout!=null ) {
            bundle.putLongArray("clip_output_point", new long[]{seekLineLayout.getLeftProgress(), seekLineLayout.getRightProgress()});
        }
        // just pass TPParams to next page
        bundle.putSerializable( "taopai_enter_param", mTaopaiParams );

        // The import flags are written only when a source path exists.
        if (!TextUtils.isEmpty(getSourcePath())) {
            ProjectEditUtils.setImportVideoEdited(project, isSourceUnmodified());
            ProjectEditUtils.setMergeByOriginalVideo(project, needsTranscode());
        }

        RouterHolder.getRouter(this).openWithTag(mTaopaiParams.getPostRecordingPageUrl(), bundle, "");
    }

    /**
     * Returns the source path only when the single video has no crop and covers its full duration
     * (outPoint unset or equal to the duration); otherwise it returns null.
     */
    private String getOriginalPath() {
        if (1 != videoInfos.size()) {
            return null;
        }
        VideoInfo info = videoInfos.get(0);
        if (null != info.cropRect) {
            return null;
        }
        if (0 != info.inPoint) {
            return null;
        }
        if (Long.MAX_VALUE != info.outPoint && info.getDuration() != info.outPoint) {
            return null;
        }
        return info.getPath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // On grant for request code 1 the clip starts directly; other request codes go to
                // the superclass.
                if (PermissionUtil.isAllGranted(grantResults)) {
                    startClip();
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.img_clip_scope) {
            //change ratio
            int curIndex = ratios.indexOf(ratio1);
            if (0 <= curIndex && curIndex < ratios.size() - 1) {
                curIndex++;
            } else {
                curIndex = 0;
            }

            ratio1 = ratios.get(curIndex);
            UtTracker2.TRACKER.trackFrameSwitch(mTaopaiParams, ratio1);
            applyAspectRatio(ratio1);
            // Unlike the layout-driven path, the preview is resized right away here, because the
            // size arrays and video dimensions are already known.
            updatePreviewSize();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        if (videoInfos != null && false == videoInfos.isEmpty()) {
            setupPlayer(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Progress is a fraction shown as a whole percent; for example, 0.456 is shown as 46.
     */
    private void onClipProgress(Object source, int status, float progress) {
        shareMupProgressText.setText("" + Math.round(progress * 100));
    }

    private void showProgress2() {
        shareMupLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        shareMupLayout.setVisibility(View.GONE);
    }

    /**
     * Returns false whenever isSourceUnmodified is true; otherwise true when either side of the
     * first video is 720 or less.
     */
    private boolean needsTranscode() {
        if (isSourceUnmodified()) {
            return false;
        }
        VideoInfo videoInfo = videoInfos.get(0);
        return videoInfo.getWidth() <= 720 || videoInfo.getHeight() <= 720;
    }

    /**
     * Returns true when getOriginalPath yields no path (a cropped, trimmed or multiple source) or
     * when the first video has a nonzero rotation.
     */
    private boolean isSourceUnmodified() {
        if (TextUtils.isEmpty(getOriginalPath())) {
            return true;
        }
        VideoInfo info = videoInfos.get(0);
        return info.getRotation() != 0;
    }

    /**
     * Maps the visible crop window to source-video pixels. The output width is the video width
     * times the window-to-preview ratio, rounded to two decimals, and the height follows from the
     * ratio.
     */
    private ClipEntry buildClipSegment(VideoInfo videoInfo) {
        final double scale0 = scrollView.getWidth() * 1.0 / textureView.getWidth();
        // Example: a 1080-wide window over a 1920-wide preview gives 0.5625, rounded to 0.56, so a
        // 1920-pixel video gives a width of 1075.
        final double scale = new BigDecimal(scale0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        int width = (int) (videoInfo.getWidth() * scale);
        int height = 0;
        switch (ratio1) {
            default:
                break;
            case 2: {
                height = width;
                break;
            }
            case 8: {
                height = (int) (width * 1.0 * 4 / 3);
                break;
            }
            case 1: {
                height = (int) (width * 1.0 * 16 / 9);
                break;
            }
            case 4: {
                height = (int) (width * 1.0 * 9 / 16);
                break;
            }
        }

        // The crop origin is how far the window sits inside the preview in on-screen pixels,
        // scaled by the video pixels per preview pixel on each axis.
        int[] textureViewPosition = new int[2];
        textureView.getLocationInWindow(textureViewPosition);
        int[] scrollViewPosition = new int[2];
        scrollView.getLocationInWindow(scrollViewPosition);

        final float denseHeight = videoInfo.getWidth() * 1.0f / textureView.getWidth();
        final float denseWeight = videoInfo.getHeight() * 1.0f / textureView.getHeight();
        int x = (int) ((scrollViewPosition[0] - textureViewPosition[0]) * denseHeight);
        int y = (int) ((scrollViewPosition[1] - textureViewPosition[1]) * denseWeight);
        // Width and height pass through MathUtils2.alignUp with 4 and 2 before being stored in the
        // entry.
        width = MathUtils2.alignUp(width, 4);
        height = MathUtils2.alignUp(height, 2);

        ClipEntry configuration = new ClipEntry();
        configuration.source = videoInfo.getUri();
        // The time range is taken from the seek line in milliseconds.
        configuration.startMillis = seekLineLayout.getLeftProgress();
        configuration.endMillis = seekLineLayout.getRightProgress();
        configuration.width = width;
        configuration.height = height;
        configuration.cropX = x;
        configuration.cropY = y;
        return configuration;
    }

    private void applyCrop(VideoInfo videoInfo, ClipEntry configuration) {
        // A crop at the origin that matches the video's display size counts as no crop, so
        // cropRect stays null and getOriginalPath can still return the source.
        if (configuration.cropX == 0 && configuration.cropY == 0 &&
                videoInfo.getDisplayWidth() == configuration.width &&
                videoInfo.getDisplayHeight() == configuration.height) {
            videoInfo.cropRect = null;
        } else {
            videoInfo.cropRect = new int[]{configuration.cropX, configuration.cropY, configuration.width, configuration.height};
        }
        videoInfo.inPoint = configuration.startMillis;
        videoInfo.outPoint = configuration.endMillis;
    }

    private String getSourcePath() {
        if (null != videoInfos && !videoInfos.isEmpty()) {
            return videoInfos.get(0).getPath();
        }
        return null;
    }

    /**
     * Returns -1 when no video info is loaded.
     */
    private long getSourceVideoId() {
        if (null != videoInfos && !videoInfos.isEmpty()) {
            return videoInfos.get(0).videoId;
        }
        return -1;
    }
}
