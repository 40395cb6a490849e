/*
 * Plays one custom-uploaded material video and lets the anchor choose a time range on a range seek
 * bar, then cut, download, publish or delete that material. initData must run before onCreateView,
 * because initView reads the audit result, launcher type and status strings that initData sets.
 * The player is built only when the tab is selected, and its lifecycle callbacks drive the seek
 * bar: onMediaPrepared sizes the range in whole seconds and onMediaProgressChanged moves the
 * center thumb. Downloads go through a cache manager, a plain file downloader or an m3u8
 * converter, chosen by a remote switch and the content type, with mLoading and mDownload guarding
 * against overlapping runs. Publish and delete are network requests whose outcomes are broadcast
 * on the shared event bus, which this fragment also listens to.
 */
package com.taobao.live4anchor.livevideo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.downloader.DownloaderManager;
import com.taobao.downloader.callback.DownloadListener;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.cache.CacheListener;
import com.taobao.live4anchor.livevideo.cache.VideoCacheManager;
import com.taobao.live4anchor.livevideo.data.TimeMovingConfig;
import com.taobao.live4anchor.livevideo.data.TimeMovingConfigManager;
import com.taobao.live4anchor.livevideo.data.TimeMovingEntity;
import com.taobao.login4android.Login;
import com.taobao.media.MediaTimeUtils;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.mediaplay.player.MediaLifecycleListener;
import com.taobao.phenix.loader.ImageLoader;
import com.taobao.taopai.m3u8.ConvertCallback;
import com.taobao.taopai.m3u8.ConvertManager;
import com.taobao.taopai.m3u8.DownloadTask;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.tblive_opensdk.util.FileUtils2;
import com.taobao.tblive_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.tblive_opensdk.widget.editvideo.RangeChangedListener;
import com.taobao.tblive_opensdk.widget.editvideo.RangeSeekBar;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.ut.mini.UTAnalytics;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One object serves as click handler, event-bus listener and media lifecycle listener, so all
 * three feed the same view fields and flags.
 */
public class CustomUploadMaterialFragment extends LiveVideoBaseFragment implements View.OnClickListener, EventListener2, MediaLifecycleListener {
    private FrameLayout mRoot;
    private View mRootView;
    private String mVideoPath;
    private MediaPlayCenter mMediaPlayCenter;
    private TimeMovingEntity mPlayInfo;
    private String mCoverUrl;
    private String mTimeMovingId;
    private TextView mPublishStatusView;
    private TextView mEditStatus;
    private View mRetryView;
    private TextView mDownloadView;
    private TextView mEditView;
    private TextView mDelView;
    /**
     * True while a download is running; every download path checks it to refuse a second start and
     * clears it in its finish or error handler.
     */
    private boolean mLoading;
    private View mLoadingView;
    private View mLoadingProgress;
    private RangeSeekBar mSeekBarView;
    /**
     * Media duration in whole seconds, set in onMediaPrepared; the seek bar's max and every thumb
     * value use this unit.
     */
    private int mM3u8Duration;
    private TextView mStartTime;
    private TextView mEndTime;
    /**
     * Id returned by DownloaderManager; 0 means no download has been started yet.
     */
    private int mLastDownloadId;
    private TBCircularProgress mProgress;
    private TextView mCurTime;
    private TextView mSeekTime;
    private ImageView mPlayOrPauseView;
    /**
     * Which thumb the user is dragging, written by onSeekStateChanged and read by onRangeChanged
     * to decide whether playback must jump.
     */
    boolean isSeekLeft;
    boolean isSeekCenter;
    private TimeMovingConfig mConfig;
    private ConfirmPopupWindow mConfirmPop;
    /**
     * Compared both with the string mPlayControlMaterialType and with the integer carried by the
     * publish event to decide whether this material is the one in delivery.
     */
    private int mLauncherType;
    private long mItemId;
    private long mLiveId;
    private String mPlayControlMaterialType;
    private String mMaterialStatusString;
    private String mMaterialStatusAlterString;
    /**
     * Stays 0 unless auditStatus is 1, so such materials are handled as not approved.
     */
    private int mAuditResult;
    private String mContentType;
    private TextView mPublishView;
    /**
     * Pads to at least two integer digits and drops the fraction, e.g. 0.05 * 100 gives "05" and
     * 0.456 * 100 gives "46".
     */
    private DecimalFormat df = new DecimalFormat("#00");
    /**
     * Set by the download click; downloadFile and downloadM3u8 return at once unless it is set.
     */
    private boolean mDownload;
    private DownloadTask mM3u8Fetcher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView runs before initConfig because the config callback shows mEditView, which
        // initView looks up.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.timemoving_custom_upload_edit_fragment, container, false);
        initView();
        initConfig();
        // Paired with removeListener in onDestroy so events stop reaching this fragment once it is
        // destroyed.
        EventBus2.getInstance().addListener(this);
        return mRootView;
    }


    private void initConfig() {
        // The config arrives asynchronously; on error or null data the edit button keeps whatever
        // visibility it already had.
        TimeMovingConfigManager.getInstance().requestConfig(new TimeMovingConfigManager.ConfigCallback() {
            @Override
            public void onConfigLoaded(TBResponse response, TimeMovingConfig data) {
                if(data != null) {
                    mConfig = data;
                    if(mConfig.showWirelessClipCut) {
                        mEditView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onConfigError(TBResponse response) {

            }
        });
    }

    /**
     * Copies fields from the first custom upload material; any exception, such as null data or an
     * empty list, is swallowed, so fields assigned before the failing line keep their new values
     * and the rest keep their old ones.
     */
    public void initData(TimeMovingEntity data) {
        try {
            mPlayInfo = data;
            mVideoPath = data.customUploadMaterials.get(0).playUrl;
            mCoverUrl = data.customUploadMaterials.get(0).timeMovingCoverImg;
            mTimeMovingId = data.timeMovingId;
            mLauncherType = data.customUploadMaterials.get(0).launcherType;
            mItemId = data.itemId;
            mLiveId = data.liveId;
            mPlayControlMaterialType = data.playControlMaterialType;
            mMaterialStatusString = data.customUploadMaterials.get(0).materialStatusString;
            mMaterialStatusAlterString = data.customUploadMaterials.get(0).materialStatusAlterString;
            // The security status is taken only when auditStatus is 1; otherwise mAuditResult
            // keeps its previous value.
            if (data.auditStatus == 1) {
                mAuditResult = data.customUploadMaterials.get(0).securityStatus;
            }
            mContentType = data.customUploadMaterials.get(0).contentType;
        } catch (Exception e) {
        }
    }

    private void initView() {
        mLoadingView = mRootView.findViewById(R.id.player_loading);
        mRetryView = mRootView.findViewById(R.id.player_txt);
        mRetryView.setOnClickListener(this);
        mPublishStatusView = mRootView.findViewById(R.id.timemoving_status);
        mPublishView = mRootView.findViewById(R.id.timemoving_publish);
        mRoot = mRootView.findViewById(R.id.player_cotainer);
        mRootView.findViewById(R.id.timemoving_publish).setOnClickListener(this);
        mDownloadView = mRootView.findViewById(R.id.timemoving_download);
        mDownloadView.setOnClickListener(this);
        mEditView = mRootView.findViewById(R.id.timemoving_edit);
        mEditView.setOnClickListener(this);
        mEditStatus = mRootView.findViewById(R.id.timemoving_status);
        // Starts with the alternate status text; the in-delivery branch below replaces it.
        mEditStatus.setText(mMaterialStatusAlterString);

        // An approved material whose launcher type matches the current play-control type is shown
        // as already in delivery; String.valueOf lets an int such as 2 match the string "2", and a
        // null type never matches.
        if(mAuditResult == 3 && String.valueOf(mLauncherType).equals(mPlayControlMaterialType)) {
            mEditStatus.setTextColor(0xFFFF000A);
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setText("投放中");
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            // Turning off clicks keeps an in-delivery material from being published again.
            mPublishView.setClickable(false);
            mEditStatus.setText(mMaterialStatusString);
        }

        // Only materials with audit result 3 (approved) may be edited or published
        if(mAuditResult != 3) {
            mEditView.setBackgroundResource(R.drawable.timemoving_edit_btn_unclick_bg);
            mEditView.setTextColor(Color.WHITE);
            // These lambdas replace the listener set above, so for unapproved material onClick
            // never receives edit or publish clicks and only the toast appears.
            mEditView.setOnClickListener((v)-> ToastUtils2.showToast(getContext(), "审核通过的直播讲解才可以进行编辑！"));
            mPublishView.setText("投放");
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setOnClickListener((v)-> ToastUtils2.showToast(getContext(), "审核通过的直播讲解才可以进行投放！"));
        }

        mDelView = mRootView.findViewById(R.id.timemoving_pure_del);
        mDelView.setOnClickListener(this);
        // Delete is offered only when the basic play info carries a non-empty m3u8 URL.
        mDelView.setVisibility(mPlayInfo == null || mPlayInfo.timeMovingBasicPlayInfo == null || TextUtils.isEmpty(mPlayInfo.timeMovingBasicPlayInfo.timeMovingM3u8Url) ? View.GONE : View.VISIBLE);

        mSeekBarView = mRootView.findViewById(R.id.timemoving_edit_range);
        mLoadingProgress = mRootView.findViewById(R.id.player_loading_progress);
        mPlayOrPauseView = mRootView.findViewById(R.id.timemoving_edit_play_btn);
        mStartTime = mRootView.findViewById(R.id.timemoving_edit_starttime);
        mEndTime = mRootView.findViewById(R.id.timemoving_edit_endtime);
        mProgress = mRootView.findViewById(R.id.timemoving_edit_download_progress);
        mProgress.setOnClickListener(this);
        mCurTime = mRootView.findViewById(R.id.timemoving_edit_curtime);
        mSeekTime = mRootView.findViewById(R.id.timemoving_edit_seektime);

        mSeekBarView.getLeftSeekBar().setThumbResource(R.drawable.ic_slider_left);
        mSeekBarView.getRightSeekBar().setThumbResource(R.drawable.ic_slider_right);

        // Thumb values are seconds; each use multiplies by 1000 before talking to the player,
        // which works in milliseconds.
        mSeekBarView.setOnRangeChangedListener(new RangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, float centerValue, boolean isFromUser) {
                if (isFromUser) {
                    // Shows the selected range as start|end while an edge thumb moves.
                    mSeekTime.setText((MediaTimeUtils.msStringForTime((int) leftValue * 1000) + "|" + (MediaTimeUtils.msStringForTime((int) rightValue * 1000))));
                    // Keeps playback inside the range: if the left edge moves past the playhead,
                    // or the right edge moves before it, playback jumps to the left edge; e.g.
                    // range 10 to 60 s with playback at 5 s seeks to 10000 ms.
                    if ((mMediaPlayCenter != null && isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() < mSeekBarView.getLeftSeekBar().getProgress() * 1000) ||
                            (mMediaPlayCenter != null && !isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() > mSeekBarView.getRightSeekBar().getProgress() * 1000)) {
                        mMediaPlayCenter.seekTo((int) mSeekBarView.getLeftSeekBar().getProgress() * 1000);
                    }
                }
            }

            @Override
            public void onSeekStateChanged(RangeSeekBar view, boolean isLeft, boolean isCenter) {
                isSeekLeft = isLeft;
                isSeekCenter = isCenter;
                if (isCenter) {
                    mSeekTime.setVisibility(View.GONE);
                    mCurTime.setVisibility(View.VISIBLE);
                } else {
                    mSeekTime.setVisibility(View.VISIBLE);
                    mCurTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSeekStart(RangeSeekBar view, boolean isLeft, boolean isCenter) {

            }

            @Override
            public void onSeekEnd(RangeSeekBar view, boolean isLeft, boolean isCenter) {
                // The center thumb only seeks when released, not on every move, so dragging it
                // does not flood the player with seeks.
                if (isCenter) {
                    mMediaPlayCenter.seekTo((int) mSeekBarView.getCenterSeekBar().getProgress() * 1000);
                }
                // After any drag ends, the current-time label returns in place of the range label.
                mSeekTime.setVisibility(View.GONE);
                mCurTime.setVisibility(View.VISIBLE);
            }
        });

        mPlayOrPauseView.setOnClickListener((v)-> {
            if (mMediaPlayCenter != null && mMediaPlayCenter.isPlaying()) {
                mMediaPlayCenter.pause();
            } else if (mMediaPlayCenter != null) {
                // Nothing happens here while mMediaPlayCenter is still null.
                mMediaPlayCenter.start();
            }
        });
    }

    /**
     * Builds the player once; the null check makes later tab selections reuse it.
     */
    private void initPlayer() {
        if (mMediaPlayCenter == null) {
            mMediaPlayCenter = new MediaPlayCenter(getContext());
            if (!TextUtils.isEmpty(mCoverUrl)) {
                // The cover loads asynchronously and is applied to the player when it succeeds,
                // which may be after playback has begun.
                ImageLoader.getInstance().load(mCoverUrl)
                        .success(listener -> {
                            BitmapDrawable drawable = listener.getDrawable();
                            mMediaPlayCenter.setCoverImg(drawable, true);
                            return false;
                        })
                        .start();
            }
            mMediaPlayCenter.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
            mMediaPlayCenter.setPlayerType(3);
            mMediaPlayCenter.setScenarioType(2);
            mMediaPlayCenter.setEmbedLivePlay(false);
            mMediaPlayCenter.setNeedPlayControlView(false);
            mMediaPlayCenter.setShowNoWifiToast(true);
            mMediaPlayCenter.setConfigGroup("MediaLive");
            mMediaPlayCenter.setBusinessId("TBVideo");
            mMediaPlayCenter.setUserId(Login.getUserId());
            mMediaPlayCenter.mute(false);
            mMediaPlayCenter.setVideoLoop(false);
            mMediaPlayCenter.setMediaUrl(mVideoPath);
            mMediaPlayCenter.hiddenPlayingIcon(true);
            mMediaPlayCenter.setNeedScreenButton(false);
            mMediaPlayCenter.hideController();
            // setup comes after all configuration; the loading overlay is shown until onMediaStart
            // or onMediaPlay hides it.
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
            mMediaPlayCenter.setMediaLifecycleListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // Index 0 places the player view beneath the container's other children, so the
            // loading and retry views stay on top.
            mRoot.addView(mMediaPlayCenter.getView(), 0, params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_txt) {
            // Retry tears the player down and sets it up again from the same configuration, then
            // restarts it with the loading overlay shown.
            mMediaPlayCenter.release();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
        } else if (v.getId() == R.id.timemoving_pure_del) {
            // The popup is created once and reused; title, text and both buttons are set again on
            // every show.
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(getContext());
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle("提示");
            mConfirmPop.setDesc("确认要删除吗？");
            // The negative button carries the confirming label and runs the deletion; the positive
            // button only dismisses.
            mConfirmPop.setNegativeBtn("是", v1 -> {
                mConfirmPop.dismiss();
                delPureVideo();
            });
            mConfirmPop.setPositiveBtn("否", v2 -> mConfirmPop.dismiss());
            mConfirmPop.show();
            UTTracker.sendCustomEvent("explain_edit", 2101, "del_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_publish) {
            publishVideo();
            UTTracker.sendCustomEvent("explain_edit", 2101, "publish_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_edit) {
            // Start and duration are whole seconds taken from the thumbs; e.g. left 12.7 and right
            // 40.2 give start 12 and duration (int) 27.5 = 27.
            int duration = (int) (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
            int start = (int) mSeekBarView.getLeftSeekBar().getProgress();
            Nav.from(getContext()).toUri(ActionUtils.getLiveVideoEditUrl(mVideoPath, mTimeMovingId, mCoverUrl, start, duration, mContentType));
            UTTracker.sendCustomEvent("explain_edit", 2101, "cut_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_download) {
            Map<String, String> map = new HashMap<>();
            map.put("video", "2");
            UTTracker.sendCustomEvent("explain_edit", 2101, "download_click", "", "", map);
            // Set before the permission check so the download can still go ahead when
            // onRequestPermissionsResult calls startDownload.
            mDownload = true;
            if (!checkPermissions()) {
                // Request code 1 is the one onRequestPermissionsResult checks; API 33 and above
                // ask for the media-images permission, older versions for write storage.
                if (Build.VERSION.SDK_INT >= 33) {
                    requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES"}, 1);
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                // The hint stays visible until onRequestPermissionsResult hides it.
                mRootView.findViewById(R.id.tv_permission_hint).setVisibility(View.VISIBLE);
                return;
            }
            startDownload();
        }
    }

    /**
     * On API 33 and above only the media-images permission counts; below that both read and write
     * storage must be granted.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return (PermissionChecker.checkSelfPermission(getContext(), "android.permission.READ_MEDIA_IMAGES") == PermissionChecker.PERMISSION_GRANTED);

        } else {
            int checkPermission = PermissionChecker.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE");
            int checkPermission2 = PermissionChecker.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            return checkPermission == PermissionChecker.PERMISSION_GRANTED && checkPermission2 == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    /**
     * Uses the cache manager when the remote switch is on; otherwise picks a plain download or an
     * m3u8 conversion by content type.
     */
    private void startDownload() {
        if (TaoLiveOrangeConfig.isVideoCacheManagerEnabled()) {
            // The progress view is shown before the busy check, so a repeated tap keeps it visible
            // and only adds a toast.
            mProgress.setVisibility(View.VISIBLE);
            if (mLoading) {
                ToastUtils2.showToast(getActivity(), "视频下载中，请不要关闭页面");
                return;
            }
            mLoading = true;
            // Range in seconds, truncated when cast to long; e.g. thumbs at 5.9 and 20.4 give
            // start 5 and duration 14.
            long duration = (long) (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
            long start = (long) mSeekBarView.getLeftSeekBar().getProgress();
            // The boolean is true only when the content type is exactly "video".
            VideoCacheManager.getInstance().cache(getContext(), "video".equals(mContentType), mVideoPath, start, duration, new CacheListener() {
                @Override
                public void onFinished(String videoUrl, String saveFullPath, String localFullPath) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Cache callbacks are moved to the UI thread; if the fragment is no longer
                        // attached to an activity the result is not handled.
                        activity.runOnUiThread(() -> handleDownloaded(localFullPath));
                    }
                }

                private void handleDownloaded(String localFullPath) {
                    mLoadingView.setVisibility(View.GONE);
                    // The file is copied to a path ending in .mp4 and then added to the media
                    // store; the toast depends only on that insert succeeding.
                    String newPath = FileUtils2.getLiveAnchorPath(localFullPath, ".mp4");
                    FileUtils2.copyFile(localFullPath, newPath);
                    if (FileUtils2.insertVideoToMediaStore(newPath, getActivity())) {
                        ToastUtils2.showToast(getActivity(), "视频下载成功，请在系统相册查看");
                    } else {
                        ToastUtils2.showToast(getActivity(), "视频下载失败，请重试");
                    }
                    mLoading = false;
                    mProgress.setVisibility(View.GONE);
                }

                @Override
                public void onError(String videoUrl, int errorCode, String matchPath) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> showDownloadFailed());
                    }
                }

                private void showDownloadFailed() {
                    mLoading = false;
                    ToastUtils2.showToast(getActivity(), "视频下载失败，请重试");
                    mProgress.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(String videoUrl, int progress) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> updateDownloadProgress(progress));
                    }
                }

                private void updateDownloadProgress(int progress) {
                    mProgress.setProgressText("视频下载中，当前进度" + progress + "%");
                }
            });
        } else {
            // With the cache switch off, "video" content is fetched whole, ignoring the selected
            // range, while other content is converted from m3u8 for the range only.
            if ("video".equals(mContentType)) {
                downloadFile(mVideoPath);
            } else {
                int duration = (int) (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
                int start = (int) mSeekBarView.getLeftSeekBar().getProgress();
                downloadM3u8(mVideoPath, start, duration);
            }
        }
    }

    /**
     * Does nothing unless a download click set mDownload, and refuses to start while another
     * download runs.
     */
    public void downloadM3u8(String path, int start, int duration) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils2.showToast(getActivity(), "视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        // Clearing mDownload means a later call needs a fresh download click.
        mDownload = false;

        // The manager is initialised with the application context before each task is created.
        ConvertManager.getInstance().init(SystemUtils.sApplication);
        mM3u8Fetcher = ConvertManager.getInstance().createTask(path, start, duration);
        mM3u8Fetcher.setListener(new ConvertCallback() {
            @Override
            public void onDownloaded(String localPath) {
                mLoadingView.setVisibility(View.GONE);
                String newPath = FileUtils2.getLiveAnchorPath(localPath, ".mp4");
                FileUtils2.copyFile(localPath, newPath);
                if (FileUtils2.insertVideoToMediaStore(newPath, getContext())) {
                    ToastUtils2.showToast(getContext(), "视频下载成功，请在系统相册查看");
                } else {
                    ToastUtils2.showToast(getContext(), "视频下载失败，请重试");
                }
                mLoading = false;
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(int error, String msg) {
                ToastUtils2.showToast(getContext(), "视频下载失败，请重试");

                mLoading = false;
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadProgress(float currentProgress) {
                // Progress may arrive on any thread; on the main thread the text updates at once,
                // otherwise it is posted to the view, e.g. 0.374 shows as "37".
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mProgress.setProgressText("视频下载中，当前进度" + df.format(currentProgress * 100) + "%");
                } else {
                    mProgress.post(() -> updateProgressText(currentProgress));
                }
            }

            private void updateProgressText(float currentProgress) {
                mProgress.setProgressText("视频下载中，当前进度" + df.format(currentProgress * 100) + "%");
            }

            @Override
            public void onDownloadComplete() {

            }
        });
        // The listener is attached before start so the task reports to it from the first callback.
        mProgress.setVisibility(View.VISIBLE);
        mM3u8Fetcher.start();
    }

    /**
     * Reports page appearance and exposure events with the user and live ids; called each time the
     * tab is selected.
     */
    private void updatePageName() {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "explain_edit");
        final Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("liveId", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendShowEvent("explain_edit", "page_expose", map);
        UTTracker.sendCustomEventWithLive("explain_edit", 2101, "page_expose_explain_edit_upload", map);
    }

    /**
     * Handles only request code 1; a denied storage or media permission shows a toast and stops
     * the loop, a granted one starts the download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1 && permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (TextUtils.equals(permissions[i], android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(permissions[i], "android.permission.READ_MEDIA_IMAGES")) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils2.showToast(getContext().getApplicationContext(), "文件写入权限被关闭，请开启权限后重试");
                        break;
                    } else {
                        startDownload();
                    }
                }
            }
        }
        // The hint shown by the download click is hidden for any result, whatever the request
        // code.
        mRootView.findViewById(R.id.tv_permission_hint).setVisibility(View.GONE);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the delete request with the material's ids; the launcher type is passed as the delete
     * type.
     */
    private void delPureVideo() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delete";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("timemovingId", mTimeMovingId);
        map.put("deleteType", mLauncherType + "");
        map.put("liveId", mLiveId + "");
        map.put("itemId", mItemId + "");
        tbRequest.paramMap = map;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success needs a response with non-null data; anything else is treated as
                // failure.
                if (response != null && response.data != null) {
                    ToastUtils2.showCustomToast(getContext(), "删除成功");
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.timemoving_pure_del");
                    // A static method reference captures no fragment, so the delayed update event
                    // does not hold on to this instance; the broadcast follows two seconds after
                    // the delete event.
                    mRootView.postDelayed(CustomUploadMaterialFragment::postUpdateEvent, 2000);

                    Map<String, String> map = new HashMap<>();
                    map.put("timemovingId", mTimeMovingId);
                    map.put("deleteType", mLauncherType + "");
                    map.put("account_id", Login.getUserId());
                    UTTracker.sendCustomEvent("explain_edit", 2101, "del_edit", "", "", map);
                } else {
                    ToastUtils2.showCustomToast(getContext(), "删除失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse errorResponse) {
                ToastUtils2.showCustomToast(getContext(), "删除失败，请重试");
            }
        }, tbRequest, true);
    }

    /**
     * Sends the delivery request; on success the publish event carries mLauncherType, and this
     * fragment, observing it, runs updateVideoStatus.
     */
    private void publishVideo() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delivery";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("timemovingId", mTimeMovingId + "");
        map.put("launcherType", mLauncherType + "");
        map.put("liveId", mLiveId + "");
        map.put("itemId", mItemId + "");
        tbRequest.paramMap = map;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils2.showCustomToast(getContext(), "投放成功");
                    EventBus2.getInstance().postEvent("com.taobao.taolive.timemoving_publish", mLauncherType);
                    mRootView.postDelayed(CustomUploadMaterialFragment::postUpdateEvent, 2000);
                } else {
                    ToastUtils2.showCustomToast(getContext(), "投放失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse errorResponse) {
                ToastUtils2.showCustomToast(getContext(), "投放失败，请重试");
            }
        }, tbRequest, true);
    }

    /**
     * Broadcasts the generic update event so other listeners refresh their lists.
     */
    private static void postUpdateEvent() {
        EventBus2.getInstance().sendEvent("com.taobao.taolive.timemoving_update");
    }

    /**
     * The player is released before being destroyed, and only if it was ever built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.destroy();
        }
        EventBus2.getInstance().removeListener(this);
    }

    /**
     * Hides the retry and loading overlays and switches the button to the pause icon.
     */
    @Override
    public void onMediaStart() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaPause(boolean info) {
        setPlaySrc();
    }

    @Override
    public void onMediaPlay() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaPrepared(IMediaPlayer mp) {
        // Converts the millisecond duration to whole seconds, e.g. 95800 ms becomes 95, then
        // rebuilds the seek bar.
        mM3u8Duration = (int) (mp.getDuration() / 1000);
        initSeekBar();
    }

    /**
     * Edge thumbs are made untouchable and the range starts as the whole video, from 0 to
     * mM3u8Duration seconds.
     */
    private void initSeekBar() {
        mSeekBarView.getLeftSeekBar().setTouchEnabled(false);
        mSeekBarView.getRightSeekBar().setTouchEnabled(false);
        mSeekBarView.setMaxProgress(mM3u8Duration);
        mSeekBarView.setRange(0, mM3u8Duration, 20, 300);
        mSeekBarView.setProgress(0, mM3u8Duration);
        mStartTime.setText(MediaTimeUtils.msStringForTime(0));
        mEndTime.setText(MediaTimeUtils.msStringForTime(mM3u8Duration * 1000));

        // Starts caching the whole video as soon as its length is known.
        startCache(mVideoPath, 0, mM3u8Duration);
    }

    /**
     * Runs only when the cache switch is on and the material is approved; all callbacks are empty,
     * so the result is ignored.
     */
    public void startCache(String videoPath, float start, float time) {
        if (TaoLiveOrangeConfig.isVideoCacheManagerEnabled() && mAuditResult == 3) {
            VideoCacheManager.getInstance().cache(getContext(), "video".equals(mContentType), videoPath, (long) start, (long) time, new CacheListener() {
                @Override
                public void onProgress(String videoUrl, int progress) {

                }

                @Override
                public void onError(String videoUrl, int errorCode, String matchPath) {

                }

                @Override
                public void onFinished(String videoUrl, String saveFullPath, String localFullPath) {

                }
            });
        }
    }

    /**
     * Shows the retry view and hides the spinner so the user can restart through the retry click.
     */
    @Override
    public void onMediaError(IMediaPlayer mp, int what, int extra) {
        mRetryView.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.GONE);
        setPlaySrc();
    }

    @Override
    public void onMediaComplete() {
        setPlaySrc();
    }

    @Override
    public void onMediaSeekTo(int i) {

    }

    @Override
    public void onMediaInfo(IMediaPlayer mp, long what, long extra, long timedTextStartTime, Object vdoPlayModel) {

    }

    @Override
    public void onMediaProgressChanged(int pos, int bufferPos, int duration) {
        // Position arrives in milliseconds; the center thumb takes whole seconds, e.g. 12345
        // becomes 12, while the label keeps full precision.
        mSeekBarView.setCenterProgress(pos / 1000);
        mCurTime.setText(MediaTimeUtils.msStringForTime(pos));
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType playScreenType) {

    }

    @Override
    public void onMediaClose() {

    }

    /**
     * Shows the pause icon while playing; setPlaySrc shows the play icon after pause, completion
     * or error.
     */
    public void setPauseSrc() {
        if (mPlayOrPauseView != null) {
            mPlayOrPauseView.setImageResource(R.drawable.timemoving_edit_pause);
        }
    }

    public void setPlaySrc() {
        if (mPlayOrPauseView != null) {
            mPlayOrPauseView.setImageResource(R.drawable.timemoving_edit_play);
        }
    }

    /**
     * Playback stops when the fragment pauses; onTabItemSelected starts it again when the tab is
     * reselected.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.pause();
        }
    }

    /**
     * Downloads the whole file under the "anchor" tag; unlike downloadM3u8 it leaves mDownload
     * set.
     */
    private void downloadFile(String url) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils2.showToast(getActivity(), "视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        // A non-zero id means an earlier download exists, which is cancelled before the new one
        // starts.
        if (mLastDownloadId != 0) {
            DownloaderManager.getInstance().cancel(mLastDownloadId);
        }
        mProgress.setVisibility(View.VISIBLE);
        mLastDownloadId = DownloaderManager.getInstance().download(url, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(int v) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Downloader callbacks are moved to the UI thread and skipped if the fragment
                    // has no activity.
                    activity.runOnUiThread(() -> updateDownloadProgress(v));
                }
            }

            private void updateDownloadProgress(int v) {
                mProgress.setProgressText("视频下载中，当前进度" + v + "%");
            }


            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showDownloadFailed());
                }
            }

            private void showDownloadFailed() {
                ToastUtils2.showToast(getActivity(), "视频下载失败，请重试");
                mLoading = false;
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> handleDownloaded(filePath));
                }
            }

            // Same copy, media-store insert and toast sequence as the other two download paths.
            private void handleDownloaded(String filePath) {
                mLoadingView.setVisibility(View.GONE);
                String newPath = FileUtils2.getLiveAnchorPath(filePath, ".mp4");
                FileUtils2.copyFile(filePath, newPath);
                if (FileUtils2.insertVideoToMediaStore(newPath, getActivity())) {
                    ToastUtils2.showToast(getActivity(), "视频下载成功，请在系统相册查看");
                } else {
                    ToastUtils2.showToast(getActivity(), "视频下载失败，请重试");
                }
                mLoading = false;
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(boolean b) {
            }
        });
    }

    /**
     * An edit-update event is re-broadcast as the generic update event and closes the host
     * activity; a publish event carries the published launcher type as an Integer.
     */
    @Override
    public void onEvent(String s, final Object o) {
        if ("com.taobao.taolive.timemoving_video_edit_update".equals(s)) {
            EventBus2.getInstance().sendEvent("com.taobao.taolive.timemoving_update");
            getActivity().finish();
        } else if ("com.taobao.taolive.timemoving_publish".equals(s)) {
            updateVideoStatus((Integer) o);
        }
    }

    /**
     * Must list exactly the names onEvent handles, or those events never arrive.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.timemoving_video_edit_update", "com.taobao.taolive.timemoving_publish"};
    }

    /**
     * On first selection the player is still null, so only initPlayer runs and starts it; later
     * selections restart the existing player, and deselection pauses it.
     */
    @Override
    public void onTabItemSelected(boolean isSelected) {
        if (isSelected) {
            if (mMediaPlayCenter != null) {
                mMediaPlayCenter.start();
            }
            initPlayer();
            updatePageName();
        } else {
            if (mMediaPlayCenter != null) {
                mMediaPlayCenter.pause();
            }
        }
    }

    /**
     * The material whose launcher type matches becomes in delivery and loses publish clicks; any
     * other material returns to its alternate status and clickable publish button.
     */
    private void updateVideoStatus(int launcherType) {
        if (mLauncherType == launcherType) {
            mEditStatus.setText("投放中");
            mEditStatus.setTextColor(0xFFFF000A);
            mPublishView.setText("投放中");
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);
        } else {
            mEditStatus.setText(mMaterialStatusAlterString);
            mEditStatus.setTextColor(0xFFBFBFBF);
            mPublishView.setText("投放");
            mPublishView.setTextColor(0xFFFF000A);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg1);
            mPublishView.setClickable(true);
        }
    }
}
